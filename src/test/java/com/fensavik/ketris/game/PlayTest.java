/*
 * Robolectric tests that play the game through the Game helper and check the model's falling
 * block, board cells and flags. Each test launches its own screen, picks a mode button, and may
 * seed words, letters, bombs or cells before start. It then moves the block with held buttons,
 * swipes, single steps or drops. Finally it reads board cells by row and column.
 */
package com.fensavik.ketris.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fensavik.ketris.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Gives the falling block's top-left cell; the assertions read X as the column and Y as the
     * row, matching getCellStatus(row, col).
     */
    private static Point at(Game game) {
        return game.model.activeBlock.getTopLeft();
    }

    @Test
    public void buttonsAndSwipesMoveTheFallingBlock() {
        // A freshly started block appears with its top-left at column 7, row 1.
        Game game = Game.launch(true).pick(R.id.btnToy).start();
        assertEquals(7, at(game).getX());
        assertEquals(1, at(game).getY());

        game.hold(R.id.bt_left);
        assertEquals(6, at(game).getX());
        game.hold(R.id.bt_right);
        assertEquals(7, at(game).getX());
        // A 60-pixel swipe to the right moves one column, and the same swipe reversed moves back.
        game.swipe(100, 100, 160, 100);
        assertEquals(8, at(game).getX());
        game.swipe(160, 100, 100, 100);
        assertEquals(7, at(game).getX());

        // Holding down sets fast falling, any sideways hold clears it, and a 150-pixel downward
        // swipe sets it again.
        game.hold(R.id.bt_down);
        assertTrue(game.model.flagSpeedyDown);
        game.hold(R.id.bt_left);
        assertFalse(game.model.flagSpeedyDown);
        game.swipe(100, 50, 100, 200);
        assertTrue(game.model.flagSpeedyDown);
    }

    @Test
    public void theGameLoopMovesTheBlockDownLandsItAndDealsTheNextLetter() throws InterruptedException {
        Game game = Game.launch(true).pick(R.id.btnToy).start();
        Thread.sleep(600);                  // the loop steps once its delay has passed
        // Once the delay has passed, idling and one frame let the loop move the block down exactly
        // one row, from 1 to 2.
        game.idle(500);
        game.frame();
        assertEquals(2, at(game).getY());

        // Landing puts status 2 at (18,7) and (19,8), deals a new block at row 0 and moves the
        // letter index to 2.
        game.drop();
        assertEquals(2, game.model.getCellStatus(18, 7));
        assertEquals(2, game.model.getCellStatus(19, 8));
        assertEquals(0, at(game).getY());
        assertEquals(2, game.model.ndxJaso);
    }

    @Test
    public void lettersOfTheWordJoinIntoSyllablesAndTheSpelledWordIsCleared() {
        // The word "baby" is spelled by four dealt letters; dropping "b" and then "a" joins them
        // into one syllable cell at (18,7).
        Game game = Game.launch(true).nextWord("baby").pick(R.id.btnToy).deal("b", "a", "b", "y").start();
        game.drop();
        game.drop();
        Hblock syllable = game.model.board[18][7];
        assertEquals("b", syllable.cho);
        assertEquals("a", syllable.jung);
        assertTrue(syllable.flagSyl);

        // The third letter lands two columns right; the fourth is stepped down until the first
        // cell's background changes, with a cap of 20 steps so a failing join cannot loop forever.
        game.step(Model.Move.RIGHT);
        game.step(Model.Move.RIGHT);
        game.drop();
        game.step(Model.Move.RIGHT);
        game.step(Model.Move.RIGHT);
        for (int i = 0; i < 20 && syllable.ndxBgImage == 0; i++) game.step(Model.Move.DOWN);
        for (int col = 7; col <= 10; col++) assertEquals(1, game.model.board[18][col].ndxBgImage);
        assertTrue(game.text(R.id.hint_and_score).contains("1"));
        assertTrue(game.model.cursor.isClosed());

        // One more step empties the four spelled cells at row 18, columns 7 to 10, and the next
        // block is a bomb.
        game.step(Model.Move.DOWN);
        for (int col = 7; col <= 10; col++) assertEquals(0, game.model.getCellStatus(18, col));
        game.drop();
        assertTrue(game.model.board[0][7].flagBomb);
    }

    @Test
    public void aBombClearsTheBlockItHitsAndAMultiBombItsColumnOrRows() {
        // Three boards, one per bomb letter: "n" clears only the cell it hits, "v" clears (16,7)
        // and (19,8) but not (18,11), and "h" clears row 19 from column 3 to 15.
        Game single = Game.launch(true).pick(R.id.btnToy);
        single.put(18, 7, "s");
        single.put(18, 11, "t");
        single.nextBomb("n").start().drop();
        assertEquals(0, single.model.getCellStatus(18, 7));
        assertEquals(2, single.model.getCellStatus(18, 11));

        Game vertical = Game.launch(true).pick(R.id.btnToy);
        vertical.put(18, 7, "s");
        vertical.put(16, 7, "t");
        vertical.put(18, 11, "r");
        vertical.nextBomb("v").start().drop();
        assertEquals(0, vertical.model.getCellStatus(16, 7));
        assertEquals(0, vertical.model.getCellStatus(19, 8));
        assertEquals(2, vertical.model.getCellStatus(18, 11));

        Game horizontal = Game.launch(true).pick(R.id.btnToy);
        horizontal.put(18, 7, "s");
        horizontal.put(18, 3, "t");
        horizontal.put(18, 12, "r");
        horizontal.nextBomb("h").start().drop();
        for (int col = 3; col < 16; col++) assertEquals(0, horizontal.model.getCellStatus(19, col));
    }

    @Test
    public void aBombPushedRightAgainstTheLastColumnEndsItsTurn() {
        Game game = Game.launch(true).pick(R.id.btnToy);
        game.nextBomb("n").start();
        // Six right steps take the bomb from column 7 to 13; with (1,15) filled, one more right
        // step ends its turn and leaves that cell untouched.
        for (int i = 0; i < 6; i++) game.step(Model.Move.RIGHT);
        assertEquals(13, at(game).getX());
        game.model.setCellStatus(1, 15, (byte) 2);
        game.step(Model.Move.RIGHT);
        assertTrue(game.model.flagDelay);
        assertEquals(2, game.model.getCellStatus(1, 15));
    }

    @Test
    public void afterTheBombABrickIsAttachedAndTheNextWordWaitsPaused() {
        Game game = Game.launch(true).pick(R.id.btnToy);
        // The clue is captured before the bomb so the test can check that a new word replaced it.
        String clue = game.text(R.id.clue_msg);
        game.nextBomb("n").start().drop();

        // After the bomb the game pauses on word 2 of the first English list, a brick sits at
        // (18,0), status 1 appears at (19,1), and the hint is shown.
        assertTrue(game.model.isGamePaused());
        assertEquals(2, game.model.cntWord);
        assertEquals(game.model.ewordlist.get(0).get(1).word, game.model.correctWord);
        assertNotEquals(clue, game.text(R.id.clue_msg));
        assertTrue(game.model.board[18][0].flagBrickBlock);
        assertEquals(1, game.model.getCellStatus(19, 1));
        assertTrue(game.text(R.id.message).startsWith(">>>>> Hint <<<<<"));

        // A zero-length swipe (a tap) and one step resume play; the dealt block is a letter taken
        // from the new word.
        game.swipe(100, 100, 100, 100);
        game.step(Model.Move.DOWN);
        assertTrue(game.model.isGameActive());
        Hblock dealt = game.model.board[0][7];
        assertFalse(dealt.flagBomb);
        assertTrue(game.model.correctWord.contains(dealt.cho + dealt.jung + dealt.jong));
    }

    @Test
    public void afterTheLastWordOfTheListTheFirstComesAgain() {
        for (boolean english : new boolean[] { true, false }) {
            Game game = Game.launch(english).pick(R.id.btnToy);
            // Placing the counter at the list size makes the next word wrap around to 1; this is
            // checked for both languages, and the first word is compared only in English.
            game.model.cntWord = (english ? game.model.ewordlist : game.model.wordlist).get(0).size();
            game.nextBomb("n").start().drop();
            assertEquals(1, game.model.cntWord);
            if (english) assertEquals(game.model.ewordlist.get(0).get(0).word, game.model.correctWord);
        }
    }
}
