/*
 * Models one game block that holds a Korean or English letter in an initial, medial or final slot,
 * and merges blocks into syllables. createBlock turns a Jaso into a block by finding its letter in
 * lstPhoneme, whose sections are 19 initials, 21 medials and 27 finals, followed by a further
 * vowel list. isCombinationPossible fills this block's empty slots from a lower block and, once
 * initial and medial are both set, builds the syllable through HangulParser. copyHblock and
 * resetHblock move or clear slot state.
 */
package com.fensavik.ketris.game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Hblock implements Serializable {

    public static final int NUM_CHO  = 19;
    public static final int NUM_JUNG = 21;
    public static final int NUM_JONG = 27;
    public static final int NUM_PHON = NUM_CHO + NUM_JUNG + NUM_JONG ;

    /**
     * Index ranges are 0–18 initials, 19–39 medials and 40–66 finals; lookups stop at NUM_PHON
     * (67), so of the trailing entries only index 67 is ever read, by createBlock's fallback
     * branch.
     */
    public final static String lstPhoneme[] = {
            "ㄱ", "ㄲ", "ㄴ", "ㄷ", "ㄸ", "ㄹ", "ㅁ", "ㅂ", "ㅃ",
            "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅉ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ",
            "ㅏ", "ㅐ", "ㅑ", "ㅒ", "ㅓ", "ㅔ",
            "ㅕ", "ㅖ", "ㅗ", "ㅘ", "ㅙ", "ㅚ", "ㅛ",
            "ㅜ", "ㅝ", "ㅞ", "ㅟ", "ㅠ", "ㅡ", "ㅢ", "ㅣ",
            "ㄱ", "ㄲ", "ㄳ", "ㄴ", "ㄵ", "ㄶ",
            "ㄷ", "ㄹ", "ㄺ", "ㄻ", "ㄼ", "ㄽ", "ㄾ", "ㄿ", "ㅀ", "ㅁ", "ㅂ",
            "ㅄ", "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ", "ㅏ",
            "ㅐ", "ㅑ", "ㅒ", "ㅓ", "ㅔ", "ㅕ",
            "ㅖ", "ㅗ", "ㅘ", "ㅙ", "ㅚ", "ㅛ", "ㅜ",
            "ㅝ", "ㅞ", "ㅟ", "ㅠ", "ㅡ", "ㅢ", "ㅣ"
    };

    /**
     * Same layout as lstPhoneme, but most compound finals are blanked, so the cross-lookups in
     * createBlock find a counterpart only for letters present in both the initial and final
     * sections.
     */
    public final static String lstPhoneme2[] = {
            "ㄱ", "ㄲ", "ㄴ", "ㄷ", "ㄸ", "ㄹ", "ㅁ", "ㅂ", "ㅃ",
            "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅉ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ",
            "ㅏ", "ㅐ", "ㅑ", "ㅒ", "ㅓ", "ㅔ",
            "ㅕ", "ㅖ", "ㅗ", "ㅘ", "ㅙ", "ㅚ", "ㅛ",
            "ㅜ", "ㅝ", "ㅞ", "ㅟ", "ㅠ", "ㅡ", "ㅢ", "ㅣ",
            "ㄱ", "ㄲ", "","ㄴ", "","","ㄷ", "ㄹ", "ㄺ", "", "", "", "", "", "", "ㅁ",
            "ㅂ","",  "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ", "ㅏ",
            "ㅐ", "ㅑ", "ㅒ", "ㅓ", "ㅔ", "ㅕ",
            "ㅖ", "ㅗ", "ㅘ", "ㅙ", "ㅚ", "ㅛ", "ㅜ",
            "ㅝ", "ㅞ", "ㅟ", "ㅠ", "ㅡ", "ㅢ", "ㅣ"
    };

    public String syl = "";
    public String cho = "";  // 초성
    public String jung = ""; // 중성
    public String jong = ""; // 종성
    /**
     * Indices count from the start of their own section, and -1 marks an empty slot;
     * isCombinationPossible relies on that.
     */
    public int    ndxCho = -1;      // 초성인덱스
    /**
     * Position of the same consonant among the finals, or -1 when it has none there, as with ㄸ.
     */
    public int    ndxChoDown = -1;      // 초성인덱스
    public int    ndxJung = -1;  // 중성인덱스
    public int    ndxJong = -1;  // 종성인덱스
    public int    ndxJongUp = -1;  // 종성인덱스
    public int    ndxBgImage = 0;
    public boolean flagMulti = false;  // 조각이 여러개이면 true
    public boolean flagSyl = false;    // 하나의 음절로 구성되면 true
    public boolean flagValid = false;  // 유효한 블럭이면 true
    public boolean flagBomb = false;   // 자소블럭이 "*" true;
    public boolean flagReprsentive = false;  // 대표이미지인 경우.
    public boolean flagBrickBlock = false; // brick status for alphabet

    private static Random random = new Random();

    /**
     * Input to createBlock: jaso is the letter, or "*" for a bomb; for English letters fml picks
     * the slot ('f' initial, 'm' medial, 'l' final).
     */
    public static final class Jaso {
        String jaso = ""; // 자소
        boolean flagJong = false;
        boolean flagEnglish = false;
        char fml;
    }

    public Hblock() {
        cho = "";
        jung = "";
        jong = "";
    } // Constructor


    /**
     * Linear search that returns the first match, so a consonant in both the initial and final
     * sections resolves to its initial index; an unknown string returns NUM_PHON (67).
     */
    public static int getNextPhon(String hjaso) {
        // Hangul jaso을 입력으로 받아서 Phoneme의 Index 반환
        // input: 자소
        // return value: phoneme index
        int ndxPhon = 0;

        for (ndxPhon = 0; ndxPhon < NUM_PHON; ndxPhon++) {
            if (hjaso.equals(lstPhoneme[ndxPhon])) {
                break;
            }
        }
        return(ndxPhon);
    }

    /**
     * Passes the letters to HangulParser.assemble in initial, medial, final order; if it throws,
     * the trace is printed and an empty string is returned.
     */
    public String combineHangulJaso(String sndCho, String sndJung, String sndJong) {
        // assemble the given jaso into one syllable
        String syllable="";
        try {
            List<String> result = new ArrayList<String>();
            result.clear();
            result.add(sndCho);
            result.add(sndJung);
            result.add(sndJong);
            syllable = HangulParser.assemble(result);
        } catch(HangulParserException ex) {
            ex.printStackTrace();
        }
        return syllable;
    }

    /**
     * Matches only lowercase a, e, i, o, u and y.
     */
    static public final boolean isVowel(String jung) {
        return jung.equals("a") ||
                jung.equals("e") ||
                jung.equals("i") ||
                jung.equals("o") ||
                jung.equals("u") ||
                jung.equals("y");
    }

    /**
     * Synchronized on the class. A "*" block returns early with flagBomb set and flagValid still
     * false; every other path sets flagValid. English blocks fill only a slot string and keep all
     * indices at -1, and an fml other than f, m or l fills no slot.
     */
    static public final synchronized Hblock createBlock(Jaso jaso) {

        Hblock hblock = new Hblock();

        int ndxPhon=0;

        if (jaso.jaso.equals("*")) {
            hblock.flagBomb = true;
            return hblock;
        }
        if (jaso.flagEnglish) {
            switch (jaso.fml) {
                case 'f': {
                    hblock.cho = jaso.jaso;
                    break;
                }
                case 'm': {
                    hblock.jung = jaso.jaso;
                    hblock.flagSyl = true;
                    break;
                }
                case 'l': {
                    hblock.jong = jaso.jaso;
                    break;
                }
            }
        } else
        {  // Korean
           // 자소블럭의 초성, 중성, 종성 분리
            ndxPhon = getNextPhon(jaso.jaso);
            // Example: "ㄴ" is index 2, so ndxCho = 2, and lstPhoneme2[43] = "ㄴ" gives ndxChoDown =
            // 43 − 40 = 3.
            if (ndxPhon < NUM_CHO) {
                hblock.cho = lstPhoneme[ndxPhon];
                hblock.ndxCho = ndxPhon;
                for (int i = NUM_CHO + NUM_JUNG; i < NUM_PHON; i++) {
                    if (hblock.cho.equals(lstPhoneme2[i])) {
                        hblock.ndxChoDown = i - NUM_CHO - NUM_JUNG;
                        break;
                    }
                }
            } else if (ndxPhon < NUM_CHO + NUM_JUNG) {
                hblock.jung = lstPhoneme[ndxPhon];
                hblock.ndxJung = ndxPhon - NUM_CHO;
            } else if (ndxPhon < NUM_PHON) {
                hblock.jong = lstPhoneme[ndxPhon];
                hblock.ndxJong = ndxPhon - NUM_CHO - NUM_JUNG;
                for (int i = 0; i < NUM_CHO; i++) {
                    if (hblock.jong.equals(lstPhoneme2[i])) {
                        hblock.ndxJongUp = i;
                        break;
                    }
                }
            } else {
                // Unknown letters land here with ndxPhon 67, so jung becomes lstPhoneme[67] and
                // ndxJung 0.
                hblock.jung = lstPhoneme[ndxPhon];
                hblock.ndxJung = ndxPhon - NUM_CHO - NUM_JUNG - NUM_JONG;
            }
        }
        hblock.flagValid = true;

        return(hblock);
    }


    /**
     * syl, ndxChoDown, ndxJongUp and flagBrickBlock are not copied and keep this block's values.
     */
    public void copyHblock(Hblock src)  {

        this.cho = src.cho;
        this.jung = src.jung;
        this.jong = src.jong;
        this.ndxCho = src.ndxCho;
        this.ndxJung = src.ndxJung;
        this.ndxJong = src.ndxJong;
        this.flagMulti = src.flagMulti;
        this.flagSyl = src.flagSyl;
        this.flagValid = src.flagValid;
        this.flagBomb = src.flagBomb;
        this.flagReprsentive = src.flagReprsentive;
        this.ndxBgImage = src.ndxBgImage;

    }

    /**
     * syl, flagBomb, ndxChoDown and ndxJongUp are left unchanged.
     */
    public void resetHblock()  {

        this.cho = "";
        this.jung = "";
        this.jong = "";
        this.ndxCho = -1;
        this.ndxJung = -1;
        this.ndxJong = -1;
        this.flagMulti = false;
        this.flagSyl = false;
        this.flagValid = false;
        this.flagReprsentive = false;
        this.flagBrickBlock = false;
        this.ndxBgImage = 0;
    }
    /**
     * Both tests and performs the merge. Every rejection returns before any field changes, so a
     * false result leaves this block untouched. It fails when the lower block is a bomb, this
     * block is a brick, or a slot is filled in both blocks.
     */
    public boolean isCombinationPossible(Hblock bottomBlock) {

        boolean flagUpdateCho = true;
        boolean flagUpdateJung = true;
        boolean flagUpdateJong = true;

        if (bottomBlock.flagBomb) return(false);
        if (this.flagBrickBlock) return false;
        if (this.ndxCho>= 0) {
            if (bottomBlock.ndxCho>= 0) return false;
            flagUpdateCho = false;
        }
        if (this.ndxJung>= 0) {
            if (bottomBlock.ndxJung>= 0) return false;
            flagUpdateJung = false;
        }
        if (this.ndxJong>= 0) {
            if (bottomBlock.ndxJong>= 0) return false;
            flagUpdateJong = false;
        }

        // Only slots still empty here are taken from bottomBlock; an empty bottom slot just copies
        // "" and -1.
        if (flagUpdateCho) {
            this.cho = bottomBlock.cho;
            this.ndxCho= bottomBlock.ndxCho;
        }
        if (flagUpdateJung) {
            this.jung = bottomBlock.jung;
            this.ndxJung= bottomBlock.ndxJung;
        }
        if (flagUpdateJong) {
            this.jong = bottomBlock.jong;
            this.ndxJong= bottomBlock.ndxJong;
        }

        this.flagMulti = true;

        // Example: this holds ㅎ (ndxCho 18) and bottomBlock holds ㅏ (ndxJung 0); after the merge
        // both indices are set, so syl is assembled from ㅎ, ㅏ and an empty final.
        if (this.ndxCho>= 0 && this.ndxJung>= 0) {
            this.syl = combineHangulJaso(this.cho, this.jung, this.jong);
            this.flagSyl = true;
        }

        return(true);
    }

    /**
     * Console check of HangulParser that prints the disassembly of a character and a string, then
     * an assembly of six letters; it leaves the block's state unchanged.
     */
    public void testHangulProcess() {
        try {
            List<String> result = HangulParser.disassemble('한');
            System.out.println(result.toString());
            result = HangulParser.disassemble("한글나라");
            System.out.println(result.toString());
            result.clear();
            result.add("ㅎ");
            result.add("ㅏ");
            result.add("ㄴ");
            result.add("ㄱ");
            result.add("ㅡ");
            result.add("ㄹ");

            String syllable = HangulParser.assemble(result);
            System.out.println(syllable);
        } catch (HangulParserException ex) {
            ex.printStackTrace();
        }
    }

}
