/*
 * Drives the English build's toy mode through the hint button's chain of dialogs and through the
 * skip confirmation, checking the model and the saved preference after each answer.
 */
package com.fensavik.ketris.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.fensavik.ketris.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HintTest {

    /**
     * Title and message of the latest dialog in one string, so one assertion checks both.
     */
    private static String shown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
    }

    @Test
    public void theHintButtonShowsTheNextHintTheAnswerAndTheHintPolicy() {
        Game game = Game.launch(true).pick(R.id.btnToy).start();
        Model.Hint hint = game.model.hintlist.get(game.model.htndx);
        game.press(R.id.hint_and_score);
        assertTrue(game.model.isGamePaused());
        assertTrue(shown().contains(hint.str));

        Game.answer(AlertDialog.BUTTON_NEGATIVE);
        // The current word is the first of the toy list, and the answer dialog shows its word, syl
        // and meaning.
        Model.Eword word = game.model.ewordlist.get(0).get(0);
        assertEquals(word.word + " [" + word.syl + "]|\n  " + word.meaning, shown());

        Game.answer(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(shown().startsWith("힌트 미리보기 작동중"));
        Game.answer(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(game.model.flagHintPreview);
        game.press(R.id.bt_pause);
        game.press(R.id.bt_pause);
        // The default of true makes this fail if pausing and resuming never wrote the key.
        assertFalse(game.activity.getPreferences(0).getBoolean("hint_preview", true));
    }

    @Test
    public void confirmingTheSkipDropsTheWordAndCancelKeepsIt() {
        Game game = Game.launch(true).pick(R.id.btnToy).start();
        game.activity.showAlertViewForButtonClick();
        // Cancelling keeps the word, so after two steps cntWord is still 1.
        Game.answer(AlertDialog.BUTTON_NEGATIVE);
        game.step(Model.Move.DOWN);
        game.step(Model.Move.DOWN);
        assertEquals(1, game.model.cntWord);

        String clue = game.text(R.id.clue_msg);
        // The game is paused before asking; confirming resumes it, loads the list's second word
        // with a new clue and deals a fresh block in row 0.
        game.press(R.id.bt_pause);
        game.activity.showAlertViewForButtonClick();
        Game.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.model.isGameActive());
        game.step(Model.Move.DOWN);
        game.step(Model.Move.DOWN);
        assertEquals(2, game.model.cntWord);
        assertEquals(game.model.ewordlist.get(0).get(1).word, game.model.correctWord);
        assertFalse(clue.equals(game.text(R.id.clue_msg)));
        assertEquals(0, game.model.activeBlock.getTopLeft().getY());
    }
}
