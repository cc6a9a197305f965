/*
 * Robolectric tests for the score line and the best-lines record kept in the preferences key
 * "high_lines1". The two helpers format the same resource strings the screen shows. Matches are
 * counted through ifMatch with the current word, and the tests then check the score text, the
 * stored record, the score after recreate, the best after a relaunch, the mission bonus and game
 * over.
 */
package com.fensavik.ketris.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensavik.ketris.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

    private static String scores(Game game, int scores) {
        return String.format(game.activity.getString(R.string.scores_format), scores);
    }

    private static String best(Game game, int lines) {
        return String.format(game.activity.getString(R.string.high_scores_format), lines);
    }

    @Test
    public void aFoundWordRaisesTheScoreAndTheBestLinesAreKept() {
        Game game = Game.launch(true).pick(R.id.btnToy).start();
        assertEquals(scores(game, 0), game.text(R.id.hint_and_score));
        // Matching the current word counts one found word, raising the score from 0 to 1.
        game.model.ifMatch(game.model.correctWord);
        assertEquals(scores(game, 1), game.text(R.id.hint_and_score));

        // Pausing saves the best under "high_lines1" and shows it; the score survives recreate,
        // and a relaunch in the same mode shows the best. The second mode shows 0, so each mode
        // keeps its own record.
        game.press(R.id.bt_pause);
        assertEquals(1, game.activity.getPreferences(0).getInt("high_lines1", 0));
        assertEquals(best(game, 1), game.text(R.id.restart_and_best_score));

        game.controller.recreate();
        Game recreated = new Game(game.controller);
        assertEquals(scores(game, 1), recreated.text(R.id.hint_and_score));

        Game relaunched = Game.launch(true).pick(R.id.btnToy);
        assertEquals(best(game, 1), relaunched.text(R.id.restart_and_best_score));
        assertEquals(best(game, 0), Game.launch(true).pick(R.id.btnGame).text(R.id.restart_and_best_score));
    }

    @Test
    public void theBrickWallOf64WordsEarnsItsMissionOnce() {
        Game game = Game.launch(true).pick(R.id.btnToy).start();
        // 64 matches give 164, not 64, so the 64th word earns 100 extra; the 65th adds only 1.
        for (int words = 1; words <= 64; words++) game.model.ifMatch(game.model.correctWord);
        assertEquals(scores(game, 164), game.text(R.id.hint_and_score));
        game.model.ifMatch(game.model.correctWord);
        assertEquals(scores(game, 165), game.text(R.id.hint_and_score));
    }

    @Test
    public void aBlockWithNoRoomEndsTheGameAndATapStartsANewOne() {
        Game game = Game.launch(true).pick(R.id.btnToy).start();
        game.model.ifMatch(game.model.correctWord);
        // Filling columns 7 and 8 from row 3 down leaves no room, so the next step ends the game;
        // a tap then starts a new one with score 0.
        for (int row = 3; row < Model.NUM_ROWS; row++) {
            game.model.setCellStatus(row, 7, (byte) 2);
            game.model.setCellStatus(row, 8, (byte) 2);
        }
        game.step(Model.Move.DOWN);
        assertTrue(game.model.isGameOver());

        game.idle(500);
        assertEquals(game.activity.getString(R.string.mode_over), game.text(R.id.message));
        assertTrue(game.activity.findViewById(R.id.message).isShown());
        assertEquals(1, game.activity.getPreferences(0).getInt("high_lines1", 0));

        game.swipe(100, 100, 100, 100);
        assertTrue(game.model.isGameActive());
        assertEquals(scores(game, 0), game.text(R.id.hint_and_score));
    }
}
