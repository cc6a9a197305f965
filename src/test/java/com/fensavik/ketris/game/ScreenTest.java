/*
 * Robolectric tests for the game screen. They cover the database copy and word lists at launch,
 * the mode picker started for a result, per-mode titles and messages, and the start, pause and
 * resume images on the pause button. They also cover resume and pause by tap, swipe or back, a
 * rotation that keeps the game running, pause when leaving the screen, and a restart that
 * relaunches the activity.
 */
package com.fensavik.ketris.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.fensavik.ketris.MainActivity;
import com.fensavik.ketris.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    /**
     * Returns the resource id a view's background was created from, which tells the pause button's
     * start, pause and resume images apart.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void launchCopiesTheDatabaseLoadsTheWordListsAndAsksForTheMode() {
        // A stale copy is seeded first, so the expected release marker after launch shows that
        // launch replaced it.
        Game.seedStaleDatabase("engdic.db");
        Game game = Game.launch(true);

        assertEquals("20190116-1514", Game.release(game.activity.getDatabasePath("engdic.db")));
        // Three English levels are loaded, each with at least 20 words.
        assertEquals(3, game.model.ewordlist.size());
        for (int level = 0; level < 3; level++) assertTrue(game.model.ewordlist.get(level).size() >= 20);
        assertTrue(game.view.isShown());
        assertTrue(game.activity.findViewById(R.id.bt_pause).isShown());
        // Launch starts the picker for a result, asking for English.
        Intent picker = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        assertEquals(dialogView.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("flagEnglish", false));
    }

    @Test
    public void eachModeButtonSetsTheModeTitleAndReadyMessage() {
        // Buttons map in order to modes 1 to 3; with spaces removed, each clue is as long as the
        // correct word.
        int[] buttons = { R.id.btnToy, R.id.btnGame, R.id.btnChallenge };
        String[] titles = { "(기초어휘)", "(일반어휘)", "(토익2000)" };
        for (int mode = 1; mode <= 3; mode++) {
            Game game = Game.launch(true).pick(buttons[mode - 1]);
            assertEquals(mode, game.model.game_mode);
            assertTrue(game.activity.getTitle().toString().endsWith(titles[mode - 1]));
            assertTrue(game.text(R.id.message).startsWith(game.activity.getString(R.string.mode_ready_en)));
            assertTrue(game.text(R.id.message).contains(">>>>> Hint <<<<<"));
            String clue = game.text(R.id.clue_msg).replace(" ", "");
            assertEquals(game.model.correctWord.length(), clue.length());
        }
    }

    @Test
    public void pauseButtonTapSwipeAndBackStartPauseAndResume() {
        Game game = Game.launch(true).pick(R.id.btnToy);
        View pause = game.activity.findViewById(R.id.bt_pause);
        // The button image goes from start to pause to resume. The message is hidden while running
        // and shows part of msgNewBlock when paused, and pausing stores the best score.
        assertEquals(R.drawable.button1_start_en, background(pause));

        game.press(R.id.bt_pause);
        assertTrue(game.model.isGameActive());
        assertEquals(R.drawable.button1_pause_en, background(pause));
        assertFalse(game.activity.findViewById(R.id.message).isShown());

        game.press(R.id.bt_pause);
        assertTrue(game.model.isGamePaused());
        assertEquals(R.drawable.button1_resume_en, background(pause));
        assertTrue(game.model.msgNewBlock.contains(game.text(R.id.message)));
        assertTrue(game.activity.getPreferences(0).contains("high_lines1"));

        game.swipe(100, 100, 100, 100);                 // a tap resumes
        assertTrue(game.model.isGameActive());
        game.swipe(100, 200, 100, 50);                  // an upward swipe pauses
        assertTrue(game.model.isGamePaused());
        // Pressing resumes first, so the next back press meets a running game.
        game.press(R.id.bt_pause);
        game.activity.onBackPressed();                  // back pauses a running game
        assertTrue(game.model.isGamePaused());
        assertFalse(game.activity.isFinishing());
        game.activity.onBackPressed();                  // and leaves a paused one
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void turningThePhoneKeepsTheRunningGame() {
        Game game = Game.launch(true).pick(R.id.btnToy).start();
        // The width and height in dp are swapped for landscape; the same activity instance must
        // survive, with the game still active and still taking input.
        Configuration landscape = new Configuration(game.activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = landscape.screenHeightDp;
        landscape.screenHeightDp = game.activity.getResources().getConfiguration().screenWidthDp;
        game.controller.configurationChange(landscape);

        assertSame(game.activity, game.controller.get());
        assertTrue(game.model.isGameActive());
        game.hold(R.id.bt_left);
        assertEquals(6, game.model.activeBlock.getTopLeft().getX());
    }

    @Test
    public void leavingTheScreenPausesTheGame() {
        Game game = Game.launch(true).pick(R.id.btnToy);
        // Leaving the screen pauses even a game that has not started, and shows the message.
        game.controller.pause();
        assertTrue(game.model.isGamePaused());
        assertTrue(game.activity.findViewById(R.id.message).isShown());
    }

    @Test
    public void restartRelaunchesTheScreenWithANewGameAndTheModePicker() {
        Game game = Game.launch(true).pick(R.id.btnToy);
        // Restart is pressed while paused; the screen finishes and relaunches MainActivity, which
        // starts before play and opens the mode picker again.
        game.press(R.id.bt_pause);
        game.press(R.id.restart_and_best_score);

        assertTrue(game.activity.isFinishing());
        Intent relaunch = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        assertTrue(Game.model(again).isGameBeforeStart());
        assertNotNull(shadowOf(again).getNextStartedActivityForResult());
    }
}
