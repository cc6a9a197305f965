/*
 * Checks that HangulParser splits syllables into jamo and joins them back, that input which is not
 * Hangul or not a syllable throws, that Hblock.testHangulProcess prints the expected lines, and
 * that one-jamo Hblocks combine into a single syllable block.
 */
package com.fensavik.ketris.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

public class HangulParserTest {

    /**
     * Wraps one jamo in a Jaso and builds a one-letter block from it.
     */
    private static Hblock block(String jamo) {
        Hblock.Jaso jaso = new Hblock.Jaso();
        jaso.jaso = jamo;
        return Hblock.createBlock(jaso);
    }

    @Test
    public void syllablesSplitIntoJamoAndJoinBack() throws HangulParserException {
        assertEquals(Arrays.asList("ㅎ", "ㅏ", "ㄴ"), HangulParser.disassemble('한'));
        // 하 has no final, so code % JONG_SPAN is 0 and only two entries come back.
        assertEquals(Arrays.asList("ㅎ", "ㅏ"), HangulParser.disassemble('하'));
        assertEquals(Arrays.asList("ㄱ", "ㅘ"), HangulParser.disassemble('과'));
        assertEquals(Arrays.asList("ㄷ", "ㅏ", "ㄺ"), HangulParser.disassemble('닭'));
        // The string overload simply concatenates the jamo of each syllable, so its result carries
        // no syllable boundaries for assemble to use.
        assertEquals(Arrays.asList("ㄱ", "ㅏ", "ㅂ", "ㅅ", "ㅣ"), HangulParser.disassemble("갑시"));
        // Each word exercises the final rule; in 한글나라 the ㄹ of 글 is a final because ㄴ follows it,
        // while the last ㄹ becomes the initial of 라 because ㅏ follows it.
        for (String word : new String[] { "한글나라", "닭장", "과자", "읽기", "값어치", "힣가" }) {
            assertEquals(word, HangulParser.assemble(HangulParser.disassemble(word)));
        }
        assertEquals("나", HangulParser.assemble(Arrays.asList("ㄴ", "ㅏ", "")));
    }

    @Test
    public void whatIsNotHangulThrows() {
        assertThrows(HangulParserException.class, () -> HangulParser.disassemble('a'));
        assertThrows(HangulParserException.class, () -> HangulParser.disassemble("한a"));
        assertThrows(HangulParserException.class, () -> HangulParser.assemble(Arrays.asList("ㅏ", "ㄴ")));
        assertThrows(HangulParserException.class, () -> HangulParser.assemble(Arrays.asList("ㅎ", "ㅏ", "ㄸ")));
        // The first ㄱ after 가 is taken as a final because the next ㄱ is not a medial, and the last
        // ㄱ then has no medial after it, so assemble throws.
        assertThrows(HangulParserException.class, () -> HangulParser.assemble(Arrays.asList("ㄱ", "ㅏ", "ㄱ", "ㄱ")));
        assertThrows(HangulParserException.class, () -> HangulParser.assemble(Collections.singletonList("")));
    }

    @Test
    public void testHangulProcessPrintsTheJamoAndTheWord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // System.out is swapped for a buffer and restored in finally so later tests print
        // normally; line separators are normalized before comparing.
        System.setOut(new PrintStream(out, true));
        try {
            new Hblock().testHangulProcess();
        } finally {
            System.setOut(console);
        }
        assertEquals("[ㅎ, ㅏ, ㄴ]\n[ㅎ, ㅏ, ㄴ, ㄱ, ㅡ, ㄹ, ㄴ, ㅏ, ㄹ, ㅏ]\n한글\n", out.toString().replace(System.lineSeparator(), "\n"));
    }

    @Test
    public void anInitialAMedialAndAFinalBlockJoinIntoOneSyllable() {
        Hblock syllable = block("ㄷ");
        assertTrue(syllable.isCombinationPossible(block("ㅏ")));
        assertEquals("다", syllable.syl);
        assertTrue(syllable.flagSyl);
        assertTrue(syllable.isCombinationPossible(block("ㄺ")));
        assertEquals("닭", syllable.syl);

        // Once the block holds a final it refuses another consonant, and a bomb block joins
        // nothing; refused tries leave syl and the three parts as they were.
        assertFalse(syllable.isCombinationPossible(block("ㄱ")));
        Hblock bomb = block("*");
        assertFalse(block("ㄴ").isCombinationPossible(bomb));
        assertEquals("닭", syllable.syl);
        assertEquals(Arrays.asList("ㄷ", "ㅏ", "ㄺ"), Arrays.asList(syllable.cho, syllable.jung, syllable.jong));
    }
}
