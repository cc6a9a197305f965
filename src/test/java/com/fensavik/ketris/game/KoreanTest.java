/*
 * Runs the Korean build: the word database on launch, game mode's title, clue and hints, the jamo
 * glyph drawables, the CHANGE move of a falling consonant, and the word lists by length with the
 * jong mark rewritten from the words.
 */
package com.fensavik.ketris.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;

import com.fensavik.ketris.R;
import com.fensavik.ketris.TetrisView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KoreanTest {

    /**
     * Reads the jong column of a word's row through the model's open database; the row must exist.
     */
    private static int jong(Game game, String word) {
        try (Cursor cursor = game.model.sqlDB.rawQuery("SELECT jong FROM word WHERE word = ?", new String[] { word })) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void theKoreanBuildPlaysKoreanWordsWithJamoBlocksAndKoreanHints() throws HangulParserException {
        // A database seeded first with a stale release row must be replaced by the shipped copy on
        // launch.
        Game.seedStaleDatabase("kordic");
        Game game = Game.launch(false);
        assertEquals("20190116-1514", Game.release(game.activity.getDatabasePath("kordic")));
        // Three lists at launch; getWordlist_byLen below appends six more, one per length 1 to 6,
        // at indexes 3 to 8.
        assertEquals(3, game.model.wordlist.size());

        game.pick(R.id.btnGame);
        assertEquals("뇌톡톡 - 심심풀이 뇌운동 (게임모드)", game.activity.getTitle().toString());
        assertEquals(game.activity.getString(R.string.mode_ready), game.text(R.id.message));
        String word = game.model.wordlist.get(1).get(0);
        List<String> jamo = HangulParser.disassemble(word);
        // The clue shows one space-separated entry per jamo, so a two-syllable word such as 닭장
        // would show five.
        assertEquals(jamo.size(), game.text(R.id.clue_msg).trim().split(" ").length);
        for (Model.Hint hint : game.model.hintlist) {
            // A 'c' hint must be one of the word's jamo and an 's' hint part of the word; any
            // other type fails.
            assertTrue(hint.type == 'c' ? jamo.contains(hint.str) : hint.type == 's' && word.contains(hint.str));
        }

        game.start();
        for (String glyph : new String[] { "type_2_f_01", "type_7_f_19", "type_2_m_21", "type_3_m_09", "type_4_m_20",
                "type_5_m_08", "type_6_m_19", "type_7_m_10", "type_5_l_01", "type_7_l_27" }) {
            assertTrue(glyph, TetrisView.getResId(glyph, R.drawable.class) >= 0);
        }
        Hblock dealt = game.model.board[1][7];
        // Joining the cell's three parts must give one jamo of the word.
        assertTrue(jamo.contains(dealt.cho + dealt.jung + dealt.jong));
        game.press(R.id.hint_and_score);
        Game.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("\"" + word + "\"", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void changeMovesTheFallingInitialToTheFinalAndBack() {
        Game game = Game.launch(false).pick(R.id.btnToy);
        String consonant = null;
        for (Hblock.Jaso jaso : game.model.jasoArray) {
            // subList(40, 67) covers entries 40 to 66, and the loop keeps the last matching letter
            // of the word.
            if (Arrays.asList(Hblock.lstPhoneme2).subList(40, 67).contains(jaso.jaso)) consonant = jaso.jaso;
        }
        game.deal(consonant).start();
        // CHANGE moves the consonant from initial to final; each DOWN step moves the block one
        // row, so the checks read rows 2 and then 3.
        game.activity.doMove(Model.Move.CHANGE);
        game.step(Model.Move.DOWN);
        assertEquals("", game.model.board[2][7].cho);
        assertEquals(consonant, game.model.board[2][7].jong);

        game.activity.doMove(Model.Move.CHANGE);
        game.step(Model.Move.DOWN);
        assertEquals(consonant, game.model.board[3][7].cho);
        assertEquals("", game.model.board[3][7].jong);
    }

    @Test
    public void wordListsByLengthAndTheMarkForWordsWithoutFinals() {
        Game game = Game.launch(false);
        game.model.getWordlist_byLen();
        assertEquals(3 + 6, game.model.wordlist.size());
        for (int len = 1; len <= 6; len++) {
            List<String> words = game.model.wordlist.get(2 + len);
            assertTrue(words.size() > 0);
            for (String word : words) assertEquals(len, word.length());
        }

        // All marks are zeroed and then recomputed: 나무 has no final and gets 1, while 사람 ends in ㅁ
        // and gets 0.
        game.model.sqlDB.execSQL("UPDATE word SET jong = 0");
        game.activity.sample_code_to_update_db();
        assertEquals(1, jong(game, "나무"));
        assertEquals(0, jong(game, "사람"));
    }
}
