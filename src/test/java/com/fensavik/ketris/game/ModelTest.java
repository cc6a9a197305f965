/*
 * Checks that Model's storeTo and restoreFrom keep the board and the falling block across a
 * parcel, that full rows clear only with flagBlockFullLineDelete set, and that setBombType gives
 * each bag one vertical and one horizontal multi-bomb.
 */
package com.fensavik.ketris.game;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.fensavik.ketris.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void storeToAndRestoreFromKeepTheFieldAndTheFallingBlock() {
        Game game = Game.launch(true).pick(R.id.btnToy).start();
        game.drop();
        game.step(Model.Move.DOWN);
        game.step(Model.Move.LEFT);
        Bundle bundle = new Bundle();
        game.model.storeTo(bundle);
        // Writing the bundle to a parcel and reading it back forces real serialization instead of
        // passing the same objects.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        Model restored = new Model();
        restored.restoreFrom(Bundle.CREATOR.createFromParcel(parcel));
        for (int row = 0; row < Model.NUM_ROWS; row++) {
            for (int col = 0; col < Model.NUM_COLS; col++) {
                assertEquals(game.model.getCellStatus(row, col), restored.getCellStatus(row, col));
            }
        }
        // Start column 7 less one LEFT is 6; row 0 plus one DOWN is 1.
        assertEquals(6, restored.activeBlock.getTopLeft().getX());
        assertEquals(1, restored.activeBlock.getTopLeft().getY());
        assertEquals(game.model.getActiveBlockColor(), restored.getActiveBlockColor());
    }

    @Test
    public void fullRowsAreClearedAndCountedOnlyWithLineDelete() {
        // nextWord runs before pick so the chosen word is the one loaded; rows 18 and 19 are
        // filled except columns 7 and 8, which the first 2 x 2 block fills.
        Game game = Game.launch(true).nextWord("banana").pick(R.id.btnToy).deal("b", "n").start();
        for (int col = 0; col < Model.NUM_COLS; col++) {
            if (col == 7 || col == 8) continue;
            game.model.setCellStatus(18, col, (byte) 2);
            game.model.setCellStatus(19, col, (byte) 2);
        }
        game.drop();
        assertEquals(2, game.model.getCellStatus(18, 7));
        assertEquals(2, game.model.getCellStatus(19, 0));

        // With the flag set, the second block lands on the first, rows 18 and 19 are cleared, and
        // the block above drops two rows into them.
        game.model.flagBlockFullLineDelete = true;
        game.drop();
        assertEquals(0, game.model.getCellStatus(19, 0));
        assertEquals(2, game.model.getCellStatus(19, 7));
        assertEquals(0, game.model.getCellStatus(17, 7));
        assertEquals(String.format(game.activity.getString(R.string.scores_format), 1), game.text(R.id.hint_and_score));
    }

    @Test
    public void eachBagOfBombsHoldsOneOfEachMultiKind() {
        Model model = new Model();
        for (int range : new int[] { model.numEngBombRange, model.numHanBombRange }) {
            int vertical = 0;
            int horizontal = 0;
            for (int i = 0; i < range; i++) {
                // The same model serves both ranges; each bag is drawn exactly its range times and
                // must leave lstBombType empty.
                model.setBombType(range);
                if (model.flagMultiBombV) vertical++;
                if (model.flagMultiBombH) horizontal++;
            }
            assertEquals(1, vertical);
            assertEquals(1, horizontal);
            assertEquals(0, model.lstBombType.size());
        }
    }
}
