package com.fensavik.ketris.game;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits Hangul syllables into compatibility jamo and joins jamo back into syllables. The jamo
 * are those of Hblock.lstPhoneme, whose three runs hold the initials, medials and finals in
 * Unicode order.
 */
public class HangulParser {
    private static final char FIRST_SYLLABLE = '가';
    private static final char LAST_SYLLABLE = '힣';
    /** Syllables a medial spans: one without a final and one for each final. */
    private static final int JONG_SPAN = Hblock.NUM_JONG + 1;

    /**
     * Initial, medial and, if the syllable has one, final.
     */
    public static List<String> disassemble(char syllable) throws HangulParserException {
        if (syllable < FIRST_SYLLABLE || syllable > LAST_SYLLABLE) {
            throw new HangulParserException("Not a Hangul syllable: " + syllable);
        }
        int code = syllable - FIRST_SYLLABLE;
        List<String> jaso = new ArrayList<String>();
        jaso.add(Hblock.lstPhoneme[code / (Hblock.NUM_JUNG * JONG_SPAN)]);
        jaso.add(Hblock.lstPhoneme[Hblock.NUM_CHO + code / JONG_SPAN % Hblock.NUM_JUNG]);
        if (code % JONG_SPAN > 0) {
            jaso.add(Hblock.lstPhoneme[Hblock.NUM_CHO + Hblock.NUM_JUNG + code % JONG_SPAN - 1]);
        }
        return jaso;
    }

    public static List<String> disassemble(String word) throws HangulParserException {
        List<String> jaso = new ArrayList<String>();
        for (int i = 0; i < word.length(); i++) {
            jaso.addAll(disassemble(word.charAt(i)));
        }
        return jaso;
    }

    /**
     * Joins a run of jamo into syllables; empty entries are skipped. A consonant after a medial
     * is that syllable's final unless a medial follows it, which makes it the next initial.
     */
    public static String assemble(List<String> jasoList) throws HangulParserException {
        List<String> jaso = new ArrayList<String>();
        for (String each : jasoList) {
            if (!each.isEmpty()) jaso.add(each);
        }
        if (jaso.isEmpty()) throw new HangulParserException("No jamo to assemble");

        StringBuilder syllables = new StringBuilder();
        int i = 0;
        while (i < jaso.size()) {
            int cho = indexOf(jaso.get(i), 0, Hblock.NUM_CHO);
            int jung = i + 1 < jaso.size() ? indexOf(jaso.get(i + 1), Hblock.NUM_CHO, Hblock.NUM_JUNG) : -1;
            if (cho < 0 || jung < 0) throw new HangulParserException("Not a syllable at " + i + ": " + jasoList);
            i += 2;
            int jong = 0;
            if (i < jaso.size() && (i + 1 == jaso.size() || indexOf(jaso.get(i + 1), Hblock.NUM_CHO, Hblock.NUM_JUNG) < 0)) {
                jong = indexOf(jaso.get(i), Hblock.NUM_CHO + Hblock.NUM_JUNG, Hblock.NUM_JONG) + 1;
                if (jong == 0) throw new HangulParserException("Not a final at " + i + ": " + jasoList);
                i++;
            }
            syllables.append((char) (FIRST_SYLLABLE + (cho * Hblock.NUM_JUNG + jung) * JONG_SPAN + jong));
        }
        return syllables.toString();
    }

    private static int indexOf(String jaso, int start, int count) {
        for (int i = 0; i < count; i++) {
            if (Hblock.lstPhoneme[start + i].equals(jaso)) return i;
        }
        return -1;
    }
}
