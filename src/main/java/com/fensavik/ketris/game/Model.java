package com.fensavik.ketris.game;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.fensavik.ketris.game.Hblock.Jaso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Model {
    /**
     * Grid size in cells. Every piece covers a 2×2 square, so the board holds 10 piece rows by 8
     * piece columns, and most scans below step by 2 and read only the top-left cell of each
     * square.
     */
    public static final int NUM_ROWS = 10 * 2;
    public static final int NUM_COLS = 8 * 2;
    public static final int FIELD_WIDTH = NUM_COLS;
    public static final int FIELD_HEIGHT = NUM_ROWS;
    private static final String TAG_DATA = "data";
    private static final String TAG_ACTIVE_BLOCK = "active-block";
    public static final int NUM_WORDS = 10;
    public static final int DELAY_BASE = 300;
    public static final int DELAY_PLUS = 200;
    public static final double SPEED_DECREASING_RATE = 0.01;
    public static final int TIME_THRESHOLD = 30000;
    public long last_time = 0;
    // board
    private byte[][] field = null;
    /**
     * Snapshots of field made by copyField and backupField; fview is read back through
     * getFviewCellStatus.
     */
    public byte[][] fview = null;
    public byte[][] bview = null;
    /**
     * Letters parallel to field. isMoveValid copies the falling piece's letters into all four of
     * its cells, but only the top-left one is flagged as representative, and word reading, merging
     * and bombs look at that cell. reset clears field only, so stale letters stay here after a
     * piece moves.
     */
    public Hblock[][] board = null;
    /**
     * activeBlock supplies the falling piece's shape, frame and position; activeHblock holds its
     * letters and is replaced for each new piece in gameStart and newBlock.
     */
    public Block activeBlock = null;
    private Hblock activeHblock = null;

    /**
     * Letters of the current word, shuffled and dealt one per piece through ndxJaso. An empty list
     * makes the next deal load a new word; a successful match replaces the list with a single "*"
     * so the next piece is a bomb, and dealing that bomb empties the list again.
     */
    public List<Jaso> jasoArray = new ArrayList<>();
    /**
     * CHANGE matches no case in genereteNewField's switch, so it leaves position and frame
     * unchanged.
     */
    public enum Move {
        LEFT, RIGHT, ROTATE, DOWN, CHANGE
    }
    //위치 관련 변수 ===========================
    public Move lastMove;

    /**
     * Column range of the last word found by getWordCand or rearragneNewField. matchEndX is the
     * left column of the last piece, so clearing and marking loops run to matchEndX + 1 to include
     * its right half; matchY is set only by rearragneNewField.
     */
    private int matchStartX = -1;
    private int matchEndX = -1;
    private int matchY = -1;
    public Point oldTopLeft;
    public Point newTopLeft;
    /**
     * Two-pass flag: the pass that finds a match or explodes a bomb sets it and returns, and the
     * next pass sees it set, skips the dictionary check, clears the marked cells and lets the rows
     * fall.
     */
    public boolean flagDelay = false;
    public boolean flagReArrangement = false;
    /**
     * Where rearragneNewField begins its scan; every path here that sets flagReArrangement also
     * resets both to 0, so the whole board is scanned.
     */
    public int rearrangeStartY = -1;
    public int rearrangeStartX = -1;
    static private Random random = new Random();
    /**
     * Index of the next word to load from the current level list; it is incremented as a word is
     * loaded, so cntWord - 1 is the word in play.
     */
    public int cntWord = 0;
    public int cntWordLast = -1;

    /**
     * Copied from the dealt letter's flagJong; when set, the new piece goes through
     * exchangeChoJongOFActiveHblock right after it is created.
     */
    public boolean flagChangeJaso = false;
    public SQLiteDatabase sqlDB = null;
    private ScoresCounter counter = null;
    private PhmListView viewPhmList = null;
    private MessageView viewMessage = null;

    /**
     * One shuffled word list per level, read with index game_mode - 1.
     */
    public ArrayList<ArrayList<String>> wordlist = new ArrayList<ArrayList<String>>();
    /**
     * ndxJaso is the next letter to deal; lenSyl is the syllable count of the current word, and
     * ifMatch rejects Korean candidates of any other length.
     */
    public int ndxJaso = 0;
    public int lenSyl = 1;
    /**
     * 1-based level; it selects the list at game_mode - 1, and level 3 leaves final-letter hints
     * out of the Korean hint list.
     */
    public int game_mode = 1;
    public int getActiveBlockColor() {
        return activeBlock.getColor();
    }
    /**
     * Number of letters dealt for the current word; a Korean candidate must break down into
     * exactly this many letters to match.
     */
    private int lenJaso = 0;
    /**
     * When set, newBlock clears every completely filled cell row after fixing a piece.
     */
    public boolean flagBlockFullLineDelete = false; //게임모드 에서 전체 제거하는 방식
    public boolean flagPause = false;
    public boolean flagCreateNewBlock = false;
    public boolean flagNewBlockPause = false;
    public boolean flagJumpNextChar = false;
    public boolean flagAfterJumpNext = false;
    public ArrayList<ArrayList<Eword>> ewordlist = new ArrayList<ArrayList<Eword>>();
    //Hint 관련 ======================================================
    public class Hint {
        public String str = "";
        public char  type = 'c';
    }

    public ArrayList<Hint> hintlist = new ArrayList<Hint>();
    /**
     * Next hint to show; getHintMessage wraps it to 0 after the last, and both hint builders reset
     * it.
     */
    public int htndx = 0;

    /**
     * Rebuilds the pool of pause messages from scratch; its content depends on flagHintPreview and
     * flagEnglish at call time, so it has to run again after either changes. pauseGame_byCode
     * needs it to have run at least once when flagHintPreview is false, since msgNewBlock starts
     * as null.
     */
    public void setGameMessages() {
        if ( msgNewBlock == null ) msgNewBlock = new ArrayList<String>();
        msgNewBlock.clear();

        // The five identical entries make the plain touch prompt the most likely pick in
        // pauseGame_byCode's uniform random choice: 5 chances out of 21 entries in English mode or
        // 16 otherwise.
        msgNewBlock.add("계속하려면\n\n화면 터치");
        msgNewBlock.add("계속하려면\n\n화면 터치");
        msgNewBlock.add("계속하려면\n\n화면 터치");
        msgNewBlock.add("계속하려면\n\n화면 터치");
        msgNewBlock.add("계속하려면\n\n화면 터치");
        msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n수시로 잠시 멈춰 생각해보세요.");
        msgNewBlock.add(">>>>>> 게임 미션 <<<<<<\n\n64개 벽돌블록만으로\n\n담이 완성되면\n\n100점이 부여됩니다.");

        msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n안 풀리면\n\n몇 블록 내려보거나\n\n힌트버튼 클릭\n\n(이후 폭탄으로 지우면 됨)");
        msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n쌓이는 벽돌블록 수\n\n맞춘 단어 수");

        msgNewBlock.add(">>>>>> 게임 미션 <<<<<<\n\n단어를 맞춰\n\n빈틈없이 예쁘게\n\n벽돌 블록 쌓기");
        msgNewBlock.add(">>>>>> 게임 목표 <<<<<<\n\n처음엔 힌트보고 풀어도\n\n점점 안 보고 풀수있으면\n\n진정한 미션 클리어");
        msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n가로열 또는 세로열 멀티폭탄\n\n가로열 또는 세로열 한번에 제거");
        msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n좌향/우향/하향버튼 대신\n\n좌향/우향/하향 직선 그리기도 가능");
        msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n상향 직선 그리기는\n\n게임 일시정지");
        if ( flagHintPreview ) msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n자동힌트제공\n\n설정해지는\n\n위 Hint 버튼 클릭");
        else msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n자동힌트제공 설정은\n\n위 Hint 버튼 클릭");
        if (flagEnglish ) {
            msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n영어음절에 익숙해지도록\n\n기초어휘단계 충분히 훈련");
            msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n힌트 보고라도\n\n영어음절들에\n\n빨리 익숙해지는 게 중요");
            msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n블록이 결합하면\n\n같은 음절\n\n결합하지 못 하면\n\n다른 음절");
            msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n선뜻 안 떠오르면\n\n국어가 아닌 영어라서");
            msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n하다보면\n\n영어 음절감각이 생겨\n\n모르는 단어도 맞추게 됨");
            msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n한국어 음절은 익숙한데\n\n영어는 낮설죠?\n\n힌트 봐서라도\n\n빨리 익숙해져야 합니다.");
        } else {
            msgNewBlock.add(">>>>>> 게임 요령 <<<<<<\n\n시험 삼아 몇 블록 내려보고\n\n받침 글자가 어떤 건지 알면\n\n추측하기 쉬워지죠.");
        }
    }

    /**
     * Loads three shuffled lists of English words for levels 1 to 3, appended in that order so the
     * list at game_mode - 1 holds that level. Columns map by name: syllen goes to len, type to syl
     * (the spelling with '-' between syllables) and fml to type (one role letter per character of
     * syl).
     */
    public boolean getEngWordlist() {
        ArrayList<String> sqllist = new ArrayList<String>();
        sqllist.add("SELECT word, meaning, level, chrlen, syllen, type, fml, valid FROM word where valid = 1 and ( (level = 1) )");
        sqllist.add("SELECT word, meaning, level, chrlen, syllen, type, fml, valid FROM word where valid = 1 and ( (level = 2) )");
        sqllist.add("SELECT word, meaning, level, chrlen, syllen, type, fml, valid FROM word where valid = 1 and ( (level = 3) )");
        for (int i = 0; i < 3; i++) {
            cursor = sqlDB.rawQuery(sqllist.get(i), null);
            cursor.moveToFirst();
            ArrayList<Eword> tmpwl = new ArrayList<Eword>();
            tmpwl.clear();
            do {
                Eword w = new Eword();
                w.word = cursor.getString(cursor.getColumnIndex("word"));
                w.meaning = cursor.getString(cursor.getColumnIndex("meaning"));
                w.level = cursor.getInt(cursor.getColumnIndex("level"));

                w.len = cursor.getInt(cursor.getColumnIndex("syllen"));
                w.syl = cursor.getString(cursor.getColumnIndex("type"));
                w.type = cursor.getString(cursor.getColumnIndex("fml"));

                // The query already keeps only valid = 1, so every word read here gets valid set
                // to true.
                if (cursor.getInt(cursor.getColumnIndex("valid")) == 1) w.valid = true;
                else w.valid = false;
                tmpwl.add(w);
            } while (cursor.moveToNext());
            cursor.close();
            // Shuffled once at load; getNextEngjaso then walks the list in order with cntWord, so
            // a word comes back only after the whole level has been used.
            Collections.shuffle(tmpwl);
            ewordlist.add(tmpwl);
        }
        return true;
    }
    /**
     * One English word record. syl spells the word with '-' between syllables and type holds a
     * role letter ('f', 'm' or 'l') for each character of syl, which getNextEngjaso pairs up by
     * index.
     */
    public class Eword {
        public String word = "";
        public String meaning = "";
        public int level = 0;
        public int len = 0;
        public String syl = "";
        public String type = "";
        public boolean valid = false;
    }

    /**
     * Loads three shuffled Korean word lists, all limited to count > 1 and invalid = 0: level 1
     * takes 2- and 3-syllable words with jong = 1, level 2 every 2-syllable word plus 3-syllable
     * words with jong = 1, and level 3 every 3-syllable word plus longer ones with jong = 1. Lists
     * are appended, so they sit at indexes 0 to 2 only when wordlist starts empty.
     */
    public boolean getWordlist () {
        ArrayList<String> sqllist = new ArrayList<String>();
        sqllist.add( "SELECT word, len, count, jong FROM word where count > 1 and invalid = 0 and len > 1 and len < 4 and jong = 1");
        sqllist.add( "SELECT word, len, count, jong FROM word where count > 1 and invalid = 0 and ( len = 2 or ( len = 3 and jong = 1 ) )");
        sqllist.add( "SELECT word, len, count, jong FROM word where count > 1 and invalid = 0 and ( len = 3 or ( len > 3 and jong = 1 ) )");
        for ( int i = 0; i < 3; i++ ) {
            cursor = sqlDB.rawQuery(sqllist.get(i), null);
            cursor.moveToFirst();

            ArrayList<String> tmpwl = new ArrayList<String>();
            tmpwl.clear();
            do {
                String word = cursor.getString(cursor.getColumnIndex("word"));
                tmpwl.add(word);
            } while (cursor.moveToNext());
            cursor.close();
            Collections.shuffle(tmpwl);
            wordlist.add(tmpwl);
        }
        return true;
    }

    /**
     * Alternative loader giving one shuffled list per length 1 to 6 with count > 1; it appends to
     * the same wordlist as getWordlist, so on an empty wordlist the list at index len - 1 holds
     * words of that length.
     */
    public boolean getWordlist_byLen () {
        for ( int len = 1; len < 7; len++ ) {
            String sql = "SELECT word, len, count FROM word where count > 1 and len = " + len;
            cursor = sqlDB.rawQuery(sql, null);
            cursor.moveToFirst();

            ArrayList<String> tmpwl = new ArrayList<String>();
            tmpwl.clear();
            do {
                String word = cursor.getString(cursor.getColumnIndex("word"));
                tmpwl.add(word);
            } while (cursor.moveToNext());
            cursor.close();
            Collections.shuffle(tmpwl);
            wordlist.add(tmpwl);
        }
        return true;
    }
    /**
     * Shared by every query method; each one assigns it and closes it before returning.
     */
    Cursor cursor = null;
    /**
     * True when the word table has at least one row whose word equals the argument exactly; the
     * value is passed as a bound parameter, not spliced into the SQL.
     */
    public boolean confirmWord( String word ) {
        String sql = "SELECT word FROM word where word = ?";
        cursor = sqlDB.rawQuery(sql, new String[] { word });
        boolean ret = false;
        if ( cursor.getCount() > 0 ) {
            ret = true;
        }
        cursor.close();
        return ret;
    }

    public String correctWord = "";
    public boolean flagEnglish = false;
    /**
     * Syllable blocks of the current English word in spelling order, filled by
     * createCorrectBlockList and searched by the isChoPossible family when pieces merge.
     */
    public ArrayList<Hblock> correctBlockList = new ArrayList<Hblock>();
    public boolean flagDrawEveryBlock = false;
    public boolean flagSynDraw = false;
    /**
     * Length of a fragment hint as a share of the word length, rounded: a 9-letter word gives 0.45
     * × 9 = 4.05, so 4-letter fragments.
     */
    public double rateLenCharHint = 0.45;
    public boolean flagSpeedyDown = false;
    /**
     * Set for each bomb by setBombType; genereteNewField clears the one it used when the bomb goes
     * off.
     */
    public boolean flagMultiBombV = false;
    public boolean flagMultiBombH = false;
    /**
     * Deck sizes for setBombType: with 7 the deck holds one column bomb, one row bomb and five
     * single bombs.
     */
    public int numEngBombRange = 7;
    public int numHanBombRange = 10;
    public ArrayList<String> lstBombType = new ArrayList<String>();
    /**
     * Rebuilds correctBlockList from the unshuffled letters of the English word: each run of 'f'
     * letters becomes the initial part of one block, the following 'm' run its middle and the
     * following 'l' run its final, and a "-" letter after them is skipped before the next block
     * starts. Letters c, a, t with roles f, m, l give one block with cho "c", jung "a", jong "t".
     * It must run before the "-" letters are removed.
     */
    void  createCorrectBlockList() {
        correctBlockList.clear();
        int i = 0;
        while ( i < jasoArray.size() ) {
            Hblock hb = new Hblock();
            while ( i < jasoArray.size() && jasoArray.get(i).fml == 'f' ) {
                hb.cho += jasoArray.get(i).jaso;
                i++;
            }
            while ( i < jasoArray.size() && jasoArray.get(i).fml == 'm' ) {
                hb.jung += jasoArray.get(i).jaso;
                i++;
            }
            while ( i < jasoArray.size() && jasoArray.get(i).fml == 'l' ) {
                hb.jong += jasoArray.get(i).jaso;
                i++;
            }
            correctBlockList.add(hb);
            if ( i < jasoArray.size() && jasoArray.get(i).jaso.equals("-")  ) i++;
        }
    }
    /**
     * Draws the kind of the next bomb from a deck that is refilled when empty with one "v", one
     * "h" and nRange - 2 "n" entries, then shuffled. Within each full deck of nRange bombs exactly
     * one clears a column and one clears a row; an "n" leaves both flags false, so that bomb
     * clears a single piece.
     */
    public void setBombType ( int nRange ) {
        if ( lstBombType.size() < 1 ) {
            lstBombType.add("v");
            lstBombType.add("h");
            for ( int i = 0; i < nRange - 2; i++) lstBombType.add("n");
            Collections.shuffle(lstBombType);
        }

        flagMultiBombH = false;
        flagMultiBombV = false;
        if ( lstBombType.get(0).equals("v") ) flagMultiBombV = true;
        else if ( lstBombType.get(0).equals("h") ) flagMultiBombH = true;
        lstBombType.remove(0);
    }
    /**
     * Deals the next jaso of the current word, cycling through the shuffled list. On an empty list
     * it first loads word cntWord from ewordlist[game_mode - 1], back at the first word after the last.
     */
    public Jaso getNextEngjaso(){
        // Wrapping lets the letters of an unmatched word be dealt again in the same order after
        // the last one.
        if ( ndxJaso >= jasoArray.size() ) ndxJaso = 0;
            if ( jasoArray.size() <= 0) {
                ArrayList<Eword> wlist = ewordlist.get(game_mode - 1);
                if ( cntWord >= wlist.size() ) cntWord = 0;
                correctWord = wlist.get(cntWord).word;
                String correctWordType = wlist.get(cntWord).syl;
                String tmpfml = wlist.get(cntWord).type;
                Eword ew = wlist.get(cntWord);
                lenSyl = ewordlist.get(game_mode - 1).get(cntWord).len;
                // cntWord is used directly as the index and grows by one per word loaded; it
                // wraps to the first word once the list is used up.
                cntWord++;
                // Each character of syl becomes one letter, paired by index with its role in type;
                // an 'l' role marks it as final, so flagChangeJaso is set when it is dealt.
                for (int i = 0; i < correctWordType.length(); i++) {
                    Jaso jaso = new Jaso();
                    jaso.jaso = "" + correctWordType.charAt(i);
                    jaso.fml = tmpfml.charAt(i);
                    if ( tmpfml.charAt(i) == 'l' ) jaso.flagJong = true;
                    jaso.flagEnglish = true;
                    jasoArray.add(jaso);
                }
                createCorrectBlockList();

                String tmpstr = "";
                tmpfml = tmpfml.replace("_", "");
                // Separator letters are dropped here so they are never dealt as pieces;
                // createCorrectBlockList above still saw them.
                for ( int i = 0; i < jasoArray.size(); i++ ){
                    if ( jasoArray.get(i).jaso.equals("-") ) jasoArray.remove(i);
                }
                Collections.shuffle(jasoArray);

                // lenJaso counts the letters after separators are gone; the view text lists them
                // in their shuffled order.
                lenJaso = jasoArray.size();
                for ( int i = 0; i < jasoArray.size(); i++ ){
                    if ( ! jasoArray.get(i).jaso.equals("-") ) tmpstr += " " + jasoArray.get(i).jaso;
                }
                viewPhmList.setPhmListViewText(tmpstr);
                prepareEngHintlist(ew);
            }
        Jaso jaso = new Jaso();
        // Every newly dealt piece starts without speedy descent.
        flagSpeedyDown = false;
        jaso.jaso = jasoArray.get(ndxJaso).jaso;
        jaso.fml = jasoArray.get(ndxJaso).fml;
        flagChangeJaso = jasoArray.get(ndxJaso).flagJong;
        jaso.flagJong = flagChangeJaso;
        jaso.flagEnglish = true;
        ndxJaso++;
        // "*" is placed only by a successful match; dealing it picks the bomb kind and empties the
        // list, so the piece after the bomb starts the next word.
        if ( jaso.jaso.equals("*") ) {
            setBombType(numEngBombRange);
            jasoArray.clear();
        }
        return jaso;
    }
    /**
     * Builds the English hints. Words of 3 or more syllables are cut at each '-', each cut keeping
     * the hyphens on both sides: "com-pu-ter" yields "com-" and "-pu-" as syllable hints and
     * "-ter" as a run hint. Shorter words give every window of round(0.45 × letters) letters, but
     * only when that is at least 2, so words of 3 letters or fewer get no fragments. The meaning
     * is appended after shuffling, so it always comes last in the cycle.
     */
    void prepareEngHintlist( Eword ew ) {
        hintlist.clear();
        htndx = 0;
        if (ew.len >= 3) {
            int start = 0;
            int ndx = 0;
            while (ndx > -1) {
                ndx = ew.syl.indexOf('-', start + 1);
                if (ndx > 0) {
                    Hint h = new Hint();
                    h.str = ew.syl.substring(start, ndx + 1);
                    h.type = 's';
                    hintlist.add(h);
                    start = ndx;
                }
            }
            Hint h = new Hint();
            h.str = ew.syl.substring(start, ew.syl.length());
            h.type = 'p';
            hintlist.add(h);
        } else {
            int l = ew.word.length();
            // For "apple": round(2.25) = 2, giving windows "ap", "pp", "pl" and "le".
            int wl = Math.round((float) (rateLenCharHint * l));
            if (wl > 1) {
                int start = 0;
                while (start <= l - wl) {
                    Hint h = new Hint();
                    h.str = ew.word.substring(start, start + wl);
                    h.type = 'p';
                    hintlist.add(h);
                    start++;
                }
            }
        }
        Collections.shuffle(hintlist);
        Hint h = new Hint();
        h.str = ew.meaning;
        h.type = 'm';
        hintlist.add(h);
    }

    /**
     * Korean counterpart of getNextEngjaso, to which English mode is forwarded. A new word is
     * split syllable by syllable with HangulParser.disassemble; letters at positions 0 and 1 of a
     * syllable are marked as non-final and any later ones as final, then the whole list is
     * shuffled.
     */
    public Jaso getNextJaso(){
        if ( flagEnglish ) return getNextEngjaso();
        if ( ndxJaso >= jasoArray.size() ) ndxJaso = 0;
            if ( jasoArray.size() <= 0 ) {
                try {
                    if ( cntWord >= wordlist.get(game_mode - 1).size() ) cntWord = 0;
                    // This local correctWord shadows the field of the same name, so in Korean mode
                    // the field keeps its earlier value; cntWord is incremented after it serves as
                    // the index.
                    String correctWord = wordlist.get(game_mode - 1).get(cntWord++);
                    for (int i = 0; i < correctWord.length(); i++) {
                        List<String> phmlist = HangulParser.disassemble(correctWord.charAt(i));
                        for (int n = 0; n < phmlist.size(); n++) {
                            Jaso jaso = new Jaso();
                            jaso.jaso = phmlist.get(n);
                            if (n < 2) jaso.flagJong = false;
                            else jaso.flagJong = true;
                            jasoArray.add(jaso);
                        }
                    }

                    Collections.shuffle(jasoArray);
                    lenSyl = correctWord.length();
                    lenJaso = jasoArray.size();
                    String tmpstr = "";
                    for (int i = 0; i < jasoArray.size(); i++) {
                        tmpstr += " " + jasoArray.get(i).jaso;
                    }
                    viewPhmList.setPhmListViewText(tmpstr);
                    prepareHintlist ( correctWord );
                } catch (HangulParserException e) {
                    e.printStackTrace();
                }
            }
        Jaso jaso = new Jaso();
        jaso.jaso = jasoArray.get(ndxJaso).jaso;
        flagChangeJaso = jasoArray.get(ndxJaso).flagJong;
        jaso.flagJong = flagChangeJaso;
        ndxJaso++;
        if ( jaso.jaso.equals("*") ) {
            setBombType(numHanBombRange);
            jasoArray.clear();
        }
        return jaso;
    }
    /**
     * Builds the Korean hints: the word's final letters first (left out in level 3), shuffled
     * among themselves, then its syllables, shuffled among themselves, so final-letter hints
     * always come before syllable hints. Unlike the English list there is no meaning hint.
     */
    void  prepareHintlist(String correctWord) {
        ArrayList<Hint> tmplist = new ArrayList<Hint>();
        hintlist.clear();
        tmplist.clear();
        for (int i = 0; i < jasoArray.size(); i++) { //힌트 1 각 받침블록 목록 만들기
            if (jasoArray.get(i).flagJong) {
                if ( game_mode != 3 ) {
                    Hint h = new Hint();
                    h.str = jasoArray.get(i).jaso;
                    h.type = 'c';
                    tmplist.add(h);
                }
            }
        }
        Collections.shuffle(tmplist);
        for ( int i = 0; i < tmplist.size(); i++ ) {
            hintlist.add(tmplist.get(i));
        }

        tmplist.clear();
        for (int i = 0; i < correctWord.length(); i++) { //힌트 2 각 음절 목록 만들기
            Hint h = new Hint();
            h.str = String.valueOf(correctWord.charAt(i));
            h.type = 's';
            tmplist.add(h);
        }
        Collections.shuffle(tmplist);
        for ( int i = 0; i < tmplist.size(); i++ ) {
            hintlist.add(tmplist.get(i));
        }
        htndx = 0;
    }

    /**
     * Starts true and is cleared once attachBrickBlock places a brick at an odd column; while it
     * stays true, each match may raise the mission count through the counter.
     */
    private boolean flagBrickWall = true;
    public boolean flagHintPreview = true;
    public ArrayList<String> msgNewBlock = null;

    public void attachBrickBlock() { //아래 줄부터 빈 자리를 찾아 벽돌 블록을 붙인다.
        // Scans even cell rows from 18 up to 2, so row 0 is never used, and within a row every
        // column, taking the first pair of empty cells in the slot's top row; the brick fills all
        // four cells with 1 and returns. A gap at columns 3 and 4 is taken at x = 3, which is odd
        // and ends the brick wall.
        for ( int y = NUM_ROWS-2; y > 0; y-=2 ) {
            int x = 0;
            while ( x < NUM_COLS-1 ) {
                if ( ( field[y][x] == 0 ) && ( field[y][x+1] == 0 ) ) {
                    board[y][x].flagBrickBlock = true;
                    board[y][x].flagReprsentive = true;
                    board[y][x+1].flagReprsentive = false;

                    field[y][x] = 1;
                    field[y][x+1] = 1;
                    field[y+1][x] = 1;
                    field[y+1][x+1] = 1;
                    if ( flagBrickWall ) if ( x % 2 != 0 ) flagBrickWall = false;
                    return;
                }
                x++;
            }
        }
    }
    /**
     * Allocates the three byte grids and one Hblock per cell; the board cells are then reset and
     * copied into rather than replaced.
     */
    public Model() {
        field = new byte[NUM_ROWS][NUM_COLS];
        fview = new byte[NUM_ROWS][NUM_COLS];
        bview = new byte[NUM_ROWS][NUM_COLS];

        board = new Hblock[NUM_ROWS][NUM_COLS];
        for ( int y = 0; y < NUM_ROWS; y++ ) {
            for ( int x = 0; x < NUM_COLS; x++ ) {
                if ( board[y][x] == null ) {
                    board[y][x] = new Hblock();
                }
            }
        }
        emptyHblock = new Hblock();
        jasoArray.clear();
    }

    public void setCounter ( ScoresCounter cntr ) {
        counter = cntr;
    }
    /**
     * Must be set before the first letter is dealt, because loading a word writes its letters to
     * this view.
     */
    public void setPhmListView ( PhmListView plv ) {
        viewPhmList = plv;
    }
    public void setMessageView ( MessageView mv ) {
        viewMessage = mv;
    }
    /**
     * Clears only the brick marks; letters and field occupancy stay as they are.
     */
    public void resetBoard() {
        for ( int y = 0; y < Model.NUM_ROWS; y++ ) {
            for ( int x = 0; x < Model.NUM_COLS; x++ ) {
                board[y][x].flagBrickBlock = false;
            }
        }
    }
    /**
     * Returns the hint at htndx formatted by its kind and advances htndx, wrapping to 0: with
     * three hints, calls show 0, 1, 2, 0 and so on. An empty list gives an empty string and leaves
     * htndx alone.
     */
    public String getHintMessage() {
        if ( hintlist.size() <= 0 ) return "";
        String mmm = ">>>>> Hint <<<<<\n\n";
        if ( hintlist.get(htndx).type == 'p' ) {
            mmm = ">>>>> Hint <<<<<\n\n\"" + hintlist.get(htndx).str + "\"\n\n단어에 포함된 연속 글자";
        } else if ( hintlist.get(htndx).type == 'c' ) {
            mmm = ">>>>> Hint <<<<<\n\n\"" + hintlist.get(htndx).str + "\"\n\n단어에 포함된 받침 글자\n";
        } else if ( hintlist.get(htndx).type == 's' ) {
            mmm = ">>>>> Hint <<<<<\n\n\"" + hintlist.get(htndx).str + "\"\n\n단어에 포함된 음절";
            if (flagEnglish ) mmm += "\n\n('-'는 음절간 경계)";
        } else if ( hintlist.get(htndx).type == 'm' ) {
            mmm = ">>>>> Hint <<<<<\n\n\"" + hintlist.get(htndx).str + "\"\n\n  위 뜻으로 쓰임";
        }
        htndx++;
        if ( htndx == hintlist.size() ) htndx = 0;
        return mmm;
    }

    /**
     * Pauses and, when a message view is attached, shows either the next hint or a random pause
     * message, chosen by flagHintPreview.
     */
    public void pauseGame_byCode() {
        flagPause = true;
        setGamePaused();
        if ( viewMessage != null ) {
            viewMessage.setMessageViewVisibility(View.VISIBLE);
            if ( flagHintPreview ) viewMessage.setMessageViewText(getHintMessage());
            else viewMessage.setMessageViewText(msgNewBlock.get(random.nextInt(msgNewBlock.size())));
        }
    }

    /**
     * The first argument is the row and the second the column, whatever their names say; newBlock
     * passes them in that order, and setCellStatus works the same way.
     */
    public byte getCellStatus(int x, int y) {
        return field[x][y];
    }
    public byte getFviewCellStatus(int x, int y) {
        return fview[x][y];
    }

    /**
     * copyField and backupField copy every cell of field into fview and bview respectively.
     */
    public void copyField() {
        for ( int y = 0; y < Model.NUM_ROWS; y++ ) {
            for ( int x = 0; x < Model.NUM_COLS; x++ ) {
                fview[y][x] = field[y][x];
            }
        }
    }
    public void backupField() {
        for ( int y = 0; y < Model.NUM_ROWS; y++ ) {
            for ( int x = 0; x < Model.NUM_COLS; x++ ) {
                bview[y][x] = field[y][x];
            }
        }
    }

    public void setCellStatus(int x, int y, byte status) {
        field[x][y] = status;
    }


    public enum GameStatus {
        BEFORE_START,
        ACTIVE,
        PAUSED,
        OVER
    }

    private GameStatus gameStatus = GameStatus.BEFORE_START;

    public boolean isGameActive() {
        return GameStatus.ACTIVE.equals(gameStatus);
    }

    /**
     * Only the setter is synchronized; the is... checks read the status without the lock.
     */
    synchronized public void setGameStatus(GameStatus gameStatus) {
        this.gameStatus = gameStatus;
    }


    public boolean isGameOver() {
        return GameStatus.OVER.equals(gameStatus);
    }

    public boolean isGameBeforeStart() {
        return GameStatus.BEFORE_START.equals(gameStatus);
    }

    public void setGamePaused() {
        setGameStatus(GameStatus.PAUSED);
    }

    /**
     * Does nothing while already active. Otherwise it creates the first piece and deals its
     * letter, which loads the first word, so the word lists and the phoneme view must be ready.
     * The new piece is not written into field here; the first isMoveValid call draws it.
     */
    public void gameStart() {
        if ( isGameActive() ) return;
        setGameActive();
        activeBlock = Block.createBlock();
        activeHblock = Hblock.createBlock(getNextJaso());
        if ( flagChangeJaso ) exchangeChoJongOFActiveHblock();
    }

    public void setGameActive() {
        setGameStatus(GameStatus.ACTIVE);
    }

    public boolean isGamePaused() {
        return GameStatus.PAUSED.equals(gameStatus);
    }

    /**
     * Clears every field cell; board letters are kept.
     */
    public void reset() {
        reset(false);
    }

    /**
     * Accepts any word from the table with the same number of characters as correctWord, not only
     * the word being built. On success the letter list becomes a single "*", the score gets a
     * line, and while flagBrickWall holds, the counter decides whether a mission is completed.
     */
    public boolean ifMatchForEng ( String word ) {
        if ( word.length() != correctWord.length() ) return false;
        if ( confirmWord ( word ) ) {
            jasoArray.clear();
            Jaso jaso = new Jaso();
            jaso.jaso = "*";
            jaso.flagJong = false;
            jasoArray.add(jaso);
            if (counter != null) {
                counter.addLine();
                if ( flagBrickWall ) {
                    if ( counter.isBrick64() ) counter.increaseMissionCompletionCount();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Korean check: the candidate needs lenSyl syllables, must break down into lenJaso letters and
     * must exist in the table. For a word of 2 syllables and 5 letters, a 2-syllable candidate of
     * 6 letters is rejected before the lookup. If disassembly fails the letter count is skipped
     * and only the lookup decides. Success queues a bomb the same way ifMatchForEng does.
     */
    public boolean ifMatch(String word) {
        if ( flagEnglish ) return ifMatchForEng(word);
        if (word.length() != lenSyl) return false;
        try {
            int len = 0;
            for ( int i = 0; i < word.length(); i++ ) len += HangulParser.disassemble(word.charAt(i)).size();
            if ( lenJaso != len ) return false;
        } catch (HangulParserException e) {
            e.printStackTrace();
        }
        if (confirmWord(word)) {
            jasoArray.clear();
            Jaso jaso = new Jaso();
            jaso.jaso = "*";
            jaso.flagJong = false;
            jasoArray.add(jaso);
            if (counter != null) {
                counter.addLine();
                if ( flagBrickWall ) {
                    if ( counter.isBrick64() ) counter.increaseMissionCompletionCount();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the word through the piece at row y, column x by walking left and right two columns at
     * a time over occupied pieces, giving up with "" when a piece that is not a syllable has
     * flagValid set, and stores the range in matchStartX and matchEndX. The left walk stops at a
     * brick; the right walk tests flagSyl first, so it passes a syllable piece and stops at a
     * brick only when that piece is not one.
     */
    public String getWordCand(int y, int x) {
        int xStart = x;
        int xEnd = x;

        for ( int xx = x - 2; ( xx >= 0 ) && ( field[y][xx] != 0 ) && ( field[y][xx+1] != 0 ) && ( ! board[y][xx].flagBrickBlock ); xx-=2 ) {
            if ( ! board[y][xx].flagSyl ) {
                if(  board[y][xx].flagValid) return "";
            }
            xStart = xx;
        }

        int xNext = x;
        while ( true ) {
            xEnd = xNext;
            xNext += 2;
            // The walk ends at the board edge, since a piece needs columns xNext and xNext + 1, or
            // at an empty cell.
            if ( ( xNext >= NUM_COLS-1 ) || ( field[y][xNext] == 0 ) || ( field[y][xNext+1] == 0 ) ) break;
            if ( board[y][xNext].flagSyl ) continue;
            if ( board[y][xNext].flagValid ) return "";
            if ( board[y][xNext].flagBrickBlock ) break;
        }
        // English joins each piece's cho, jung and jong, Korean joins syl. Pieces at 4, 6 and 8
        // read from x = 6 give syl[4] + syl[6] + syl[8], with matchStartX 4 and matchEndX 8.
        String wcand = "";
        if ( flagEnglish ) {
            for ( int n = xStart; n <= xEnd; n+=2 ) {
                wcand = wcand + board[y][n].cho + board[y][n].jung + board[y][n].jong;
            }
        } else {
            for (int n = xStart; n <= xEnd; n += 2) {
                wcand = wcand + board[y][n].syl;
            }
        }
        matchStartX = xStart;
        matchEndX = xEnd;
        return wcand;
    }
    /**
     * attachBrickBlock flags only the left cell of a brick, so a cell counts as brick when it or
     * its left neighbour carries the flag.
     */
    public boolean isGrickBlock(int y, int x) {
        if ( board[y][x].flagBrickBlock ) return true;
        if ( x > 0 ) if ( board[y][x-1].flagBrickBlock ) return true;
        return false;
    }

    /**
     * Tests whether checkJaso plus each character of boardJaso can all be found in correctJaso,
     * each position used at most once because a found position is overwritten with '_'. Returns
     * null if any is missing, otherwise the found characters in the order they appear in
     * correctJaso: board "sr" plus "t" against "str" finds t at 1, s at 0 and r at 2 and returns
     * "str"; board "ss" plus "s" against "str" returns null.
     */
    String isLinkPossible ( String boardJaso, String checkJaso, String correctJaso ) {
        String rtnjaso = "";
        List<String> jasolist = new ArrayList<String>();
        List<Integer> jaso_ndxlist = new ArrayList<Integer>();
        jasolist.clear();
        jaso_ndxlist.clear();
        jasolist.add(checkJaso);
        for ( int i = 0; i < boardJaso.length(); i++ ) jasolist.add(""+boardJaso.charAt(i));
        String cpcorrectJaso = correctJaso;
        for ( int i = 0; i < jasolist.size(); i++ ) {
            int ndx1 = cpcorrectJaso.indexOf(jasolist.get(i));
            if ( ndx1 < 0) { //찾는 음이 없으면 종료
                return null;
            }
            jaso_ndxlist.add(ndx1);
            cpcorrectJaso = cpcorrectJaso.substring(0, ndx1) + "_" + cpcorrectJaso.substring(ndx1+1, cpcorrectJaso.length());
        }

        List<String> tmpjasolist = new ArrayList<String>(); //정답 순서대로 배치한 자소 목록
        tmpjasolist.clear();
        // Selection by smallest index: each round takes the entry found earliest in correctJaso
        // and removes it, so the result follows the word's spelling.
        for ( int n = jasolist.size(); n > 0; n-- ) {
            int tmpndx = jaso_ndxlist.get(0);
            int rank = 0;
            for ( int i = 1; i < jasolist.size(); i++ ) {
                if ( tmpndx > jaso_ndxlist.get(i) ) {
                    tmpndx = jaso_ndxlist.get(i);
                    rank = i;
                }
            }
            tmpjasolist.add("" + correctJaso.charAt(tmpndx));
            jasolist.remove(rank);
            jaso_ndxlist.remove(rank);
        }
        for ( int i = 0; i < tmpjasolist.size(); i++ ) rtnjaso += tmpjasolist.get(i);
        return rtnjaso;
    }

    /**
     * The three isXPossible helpers try the word's syllable blocks in order and return the first
     * merge that isLinkPossible accepts for that slot, or null if none does.
     */
    String isChoPossible ( String boardJaso, String checkJaso ){
        for ( int i = 0; i < correctBlockList.size(); i++ ) {
            String rtnjaso = isLinkPossible ( boardJaso, checkJaso, correctBlockList.get(i).cho );
            if ( rtnjaso != null ) return rtnjaso;
        }
        return null;
    }

    String isJungPossible ( String boardJaso, String checkJaso ){
        for ( int i = 0; i < correctBlockList.size(); i++ ) {
            String rtnjaso = isLinkPossible ( boardJaso, checkJaso, correctBlockList.get(i).jung );
            if ( rtnjaso != null ) return rtnjaso;
        }
        return null;
    }

    String isJongPossible ( String boardJaso, String checkJaso ){
        for ( int i = 0; i < correctBlockList.size(); i++ ) {
            String rtnjaso = isLinkPossible ( boardJaso, checkJaso, correctBlockList.get(i).jong );
            if ( rtnjaso != null ) return rtnjaso;
        }
        return null;
    }

    /**
     * Besides answering, this writes into board[y][x] when it succeeds. Bombs and bricks never
     * combine. In English mode the new piece's initial, middle and final parts are tried in that
     * order: an empty slot on the board piece takes the part as is, a filled one must merge
     * through the isXPossible helpers, and the first part that fits wins. Adding a middle part, or
     * a final that then contains "le" or "re", turns the piece into a syllable. Korean mode
     * delegates to Hblock.isCombinationPossible.
     */
    boolean isBoardCombinationPossible( int y, int x, Hblock newBlock ) {
        if ( newBlock.flagBomb ) return false;
        if ( board[y][x].flagBrickBlock ) return false;
        boolean flagOk = false;
        if ( flagEnglish ) {
            Hblock tmp = board[y][x];
            if (newBlock.cho.length() > 0) {
                if (tmp.cho.length() < 1) {
                    board[y][x].cho = newBlock.cho;
                    board[y][x].flagMulti = true;
                    return true;
                } else {
                    String cpCho = isChoPossible(tmp.cho, newBlock.cho);
                    if (cpCho != null) {
                        board[y][x].cho = cpCho;
                        return true;
                    }
                }
            }
            if (newBlock.jung.length() > 0) {
                if (tmp.jung.length() < 1) {
                    board[y][x].jung = newBlock.jung;
                    board[y][x].flagMulti = true;
                    board[y][x].flagSyl = true;
                    return true;
                } else {
                    String cpJung = isJungPossible(tmp.jung, newBlock.jung);
                    if (cpJung != null) {
                        board[y][x].jung = cpJung;
                        return true;
                    }
                }
            }
            if (newBlock.jong.length() > 0) {
                if (tmp.jong.length() < 1) {
                    board[y][x].jong = newBlock.jong;
                    board[y][x].flagMulti = true;
                    return true;
                } else {
                    String cpJong = isJongPossible(tmp.jong, newBlock.jong);
                    if (cpJong != null) {
                        board[y][x].jong = cpJong;
                        if ( board[y][x].jong.contains("le") || board[y][x].jong.contains("re") )
                            board[y][x].flagSyl = true;
                        return true;
                    }
                }
            }
        } else flagOk = board[y][x].isCombinationPossible(newBlock);
        return flagOk;
    }

    /**
     * Empties the 2×2 piece whose top-left cell is (y, x) in both grids; genereteNewField passes
     * only representative cells, so y + 1 and x + 1 stay inside.
     */
    synchronized public void setSingleBlockEmpty(int y, int x) {
        field[y][x] = 0;
        field[y + 1][x] = 0;
        field[y][x + 1] = 0;
        field[y + 1][x + 1] = 0;
        board[y][x].resetHblock();
        board[y][x + 1].resetHblock();
        board[y + 1][x].resetHblock();
        board[y + 1][x + 1].resetHblock();
    }
    /**
     * Empties pieces from (y, x) downward one piece at a time, stopping at the last cell row, at a
     * brick, or at the first cell not flagged as representative.
     */
    synchronized public void setMultiBlockEmptyVertically(int y, int x) {
        while ( ( y < NUM_ROWS-1 ) &&
                ( ! board[y][x].flagBrickBlock ) &&
                ( board[y][x].flagReprsentive ) ) {
            field[y][x] = 0;
            field[y + 1][x] = 0;
            field[y][x + 1] = 0;
            field[y + 1][x + 1] = 0;
            board[y][x].resetHblock();
            board[y][x + 1].resetHblock();
            board[y + 1][x].resetHblock();
            board[y + 1][x + 1].resetHblock();
            y += 2;
        }
    }
    /**
     * Empties cell columns in the two rows y and y + 1. The right pass clears from x until a brick
     * cell or the edge. The left pass clears the column to the right of xx, so it stops just right
     * of a brick whose left cell is at xx: with x = 6 and a brick at columns 2 and 3 it clears 5
     * and 4 and keeps the brick whole. That pass never clears column 0, hence the extra clear when
     * it runs off the edge.
     */
    synchronized public void setMultiBlockEmptyHorizontally(int y, int x) {
        int xx = x;
        while ( ( xx < NUM_COLS ) && ( ! board[y][xx].flagBrickBlock ) ) {
            field[y][xx] = 0;
            field[y + 1][xx] = 0;
            board[y][xx].resetHblock();
            board[y + 1][xx].resetHblock();
            xx++;
        }
        xx = x-1;
        while ( (xx >= 0) && ( (!board[y][xx].flagBrickBlock) || (!board[y][xx].flagReprsentive) )   ) {
            field[y][xx+1] = 0;
            field[y + 1][xx+1] = 0;
            board[y][xx+1].resetHblock();
            board[y + 1][xx+1].resetHblock();
            xx--;
        }
        if ( xx < 0 ) {
            field[y][0] = 0;
            field[y + 1][0] = 0;
            board[y][0].resetHblock();
            board[y + 1][0].resetHblock();
        }
    }

    private Hblock emptyHblock = null;
    /**
     * Applies one move to the falling piece and, when the move is blocked, chooses between
     * merging, a bomb, a word test and settling. Every return after a match or a bomb leaves
     * flagDelay or flagReArrangement set for the next call.
     */
    synchronized public void genereteNewField(Move movement) {

        if (flagDelay) {
            // Sleeps while holding this model's lock for one second, so other synchronized calls
            // wait too.
            SystemClock.sleep(1000);
        }
        if (! isGameActive()) { return; }
        // This method sets flagSynDraw below and nothing here clears it, so another caller must
        // reset it before a further move is processed.
        if ( flagSynDraw ) return;

        oldTopLeft = new Point(activeBlock.getTopLeft());
        newTopLeft = new Point(activeBlock.getTopLeft());

        flagSynDraw = true; //map draw synchronously
        int frame = activeBlock.getFrame();
        // Erases the falling piece, whose cells hold 1, so isMoveValid tests the new position
        // against settled cells only; if the move fails the piece is redrawn at its old place.
        reset(true);
        if ( flagAfterJumpNext ) {
            flagAfterJumpNext = false;
        }
        // Skips to the next word: dropping the remaining letters makes the next deal load a new
        // word, and flagCreateNewBlock with flagReArrangement makes rearragneNewField spawn the
        // next piece.
        if ( flagJumpNextChar ) {
            flagCreateNewBlock = true;
            flagReArrangement = true;
            flagJumpNextChar = false;
            flagAfterJumpNext = true;
            flagDrawEveryBlock = true;
            jasoArray.clear();
            return;
        }
        // Sideways moves are clamped to left columns 0 to NUM_COLS - 2; DOWN is not clamped here
        // because isMoveValid rejects positions past the bottom.
        switch (movement) {
            case LEFT:
                if (newTopLeft.getX() > 0) {
                    newTopLeft.setX(newTopLeft.getX() - 1);
                }
                break;
            case RIGHT:
                if (newTopLeft.getX() < (NUM_COLS-2)) {
                    newTopLeft.setX(newTopLeft.getX() + 1);
                }
                break;
            case DOWN:
                newTopLeft.setY(newTopLeft.getY() + 1);
                break;
            case ROTATE:
                frame++;
                if (frame >= activeBlock.getFramesCount()) {
                    frame = 0;
                }
                break;
            default:
                break;
        }
        lastMove = movement;

        final boolean isMoveValid = isMoveValid(newTopLeft, frame);

        // newTopLeft already holds the shifted position, so one cell further in the move direction
        // is the top-left of the neighbouring 2×2 piece: moving down from row 4 gives a new top of
        // 5 and a neighbour starting at row 6. A merge is tried only on a fully occupied
        // representative slot, and during a flagDelay pass it counts as done without trying again.
        if ( ! isMoveValid ) {
            flagSpeedyDown = false;
            flagDrawEveryBlock = true;
            boolean flagOk = false;
            if ( Move.DOWN.equals(movement) ) {
                if (newTopLeft.getY() < NUM_ROWS - 2)
                    if (field[newTopLeft.getY() + 1][newTopLeft.getX()] != 0)
                        if (field[newTopLeft.getY() + 1][newTopLeft.getX() + 1] != 0)
                            if ( board[newTopLeft.getY() + 1][newTopLeft.getX()].flagReprsentive )
                                if ( flagDelay || isBoardCombinationPossible ( newTopLeft.getY() + 1, newTopLeft.getX(), activeHblock ) )
                                    flagOk = true;
            } else if ( Move.LEFT.equals(movement) ) {
                if (newTopLeft.getX() > 0 )
                    if (field[newTopLeft.getY()][newTopLeft.getX() - 1] != 0)
                        if (field[newTopLeft.getY()][newTopLeft.getX()] != 0)
                            if ( board[newTopLeft.getY()][newTopLeft.getX() - 1].flagReprsentive )
                                if ( flagDelay || isBoardCombinationPossible ( newTopLeft.getY(), newTopLeft.getX() - 1, activeHblock ) )
                                    flagOk = true;
            } else if ( Move.RIGHT.equals(movement) ) {
                if (newTopLeft.getX() < NUM_COLS-2 )
                    if (field[newTopLeft.getY()][newTopLeft.getX() + 1] != 0)
                        if (field[newTopLeft.getY()][newTopLeft.getX() + 2] != 0)
                            if ( board[newTopLeft.getY()][newTopLeft.getX() + 1].flagReprsentive )
                                if ( flagDelay || isBoardCombinationPossible ( newTopLeft.getY(), newTopLeft.getX() + 1, activeHblock ) )
                                    flagOk = true;
            }
            boolean flagSyl = false;
            // A falling piece that is already a syllable is not merged but goes on to the word
            // checks below.
            if ( ! flagOk ) if ( activeHblock.flagSyl ) flagSyl = true;

            if ( ! ( flagOk || flagSyl ) ) {
                // Moving down onto a non-brick piece, a bomb clears a column, a row or that single
                // piece, as drawn; moving down onto a brick, empty space or the bottom, only a row
                // bomb acts, on the bomb's own row newTopLeft.getY() - 1. The bomb itself is not
                // redrawn, since reset(true) already erased it, and the rearrangement scan
                // restarts from the top-left.
                if ( activeHblock.flagBomb ) { //폭탄 블록 처리
                    if (movement == Move.DOWN) {
                        if (newTopLeft.getY() < NUM_ROWS - 2) {
                            if ( ! isGrickBlock ( newTopLeft.getY() + 1, newTopLeft.getX() )
                                    && field[newTopLeft.getY() + 1][newTopLeft.getX()] != 0
                                    && field[newTopLeft.getY() + 1][newTopLeft.getX() + 1] != 0
                                    && board[newTopLeft.getY() + 1][newTopLeft.getX()].flagReprsentive ) {
                                if ( flagMultiBombV ) {
                                    setMultiBlockEmptyVertically( newTopLeft.getY() + 1, newTopLeft.getX() );
                                    flagMultiBombV = false;
                                } else if ( flagMultiBombH ) {
                                    setMultiBlockEmptyHorizontally( newTopLeft.getY() + 1, newTopLeft.getX() );
                                    flagMultiBombH = false;
                                } else setSingleBlockEmpty(newTopLeft.getY() + 1, newTopLeft.getX());
                            } else {
                                if ( flagMultiBombH ) {
                                    setMultiBlockEmptyHorizontally( newTopLeft.getY()-1, newTopLeft.getX() );
                                    flagMultiBombH = false;
                                }
                            }
                        } else {
                            if ( flagMultiBombH ) {
                                setMultiBlockEmptyHorizontally( newTopLeft.getY()-1, newTopLeft.getX() );
                                flagMultiBombH = false;
                            }

                        }
                        flagDelay = true;
                        flagReArrangement = true;
                        rearrangeStartX = 0;
                        rearrangeStartY = 0;
                        return;
                    } else if (movement == Move.LEFT) {
                        if ( newTopLeft.getX() > 0 )
                            if ( ! isGrickBlock ( newTopLeft.getY(), newTopLeft.getX()-1 ) )
                                if (field[newTopLeft.getY()][newTopLeft.getX() - 1] != 0)
                                    if (field[newTopLeft.getY()][newTopLeft.getX()] != 0)
                                        if ( board[newTopLeft.getY()][newTopLeft.getX()-1].flagReprsentive )  {
                                            if ( flagMultiBombV ) {
                                                setMultiBlockEmptyVertically( newTopLeft.getY(), newTopLeft.getX() - 1 );
                                                flagMultiBombV = false;
                                            } else if ( flagMultiBombH ) {
                                                setMultiBlockEmptyHorizontally( newTopLeft.getY(), newTopLeft.getX() - 1 );
                                                flagMultiBombH = false;
                                            } else setSingleBlockEmpty(newTopLeft.getY(), newTopLeft.getX() - 1);
                                        }
                        flagDelay = true;
                        flagReArrangement = true;
                        rearrangeStartX = 0;
                        rearrangeStartY = 0;
                        return;
                    } else if (movement == Move.RIGHT) {
                        if ( newTopLeft.getX() < NUM_COLS-2 )
                            if ( ! isGrickBlock ( newTopLeft.getY(), newTopLeft.getX()+1 ))
                                if (field[newTopLeft.getY()][newTopLeft.getX() + 1] != 0)
                                    if (field[newTopLeft.getY()][newTopLeft.getX() + 2] != 0)
                                        if ( board[newTopLeft.getY()][newTopLeft.getX()+1].flagReprsentive ) {
                                            if ( flagMultiBombV ) {
                                                setMultiBlockEmptyVertically( newTopLeft.getY(), newTopLeft.getX() + 1 );
                                                flagMultiBombV = false;
                                            } else if ( flagMultiBombH ) {
                                                setMultiBlockEmptyHorizontally( newTopLeft.getY(), newTopLeft.getX() + 1 );
                                                flagMultiBombH = false;
                                            } else setSingleBlockEmpty(newTopLeft.getY(), newTopLeft.getX() + 1);
                                        }
                        flagDelay = true;
                        flagReArrangement = true;
                        rearrangeStartX = 0;
                        rearrangeStartY = 0;
                        return;
                    }
                } else isMoveValid(activeBlock.getTopLeft(), activeBlock.getFrame());
            } else { //결합되었거나 음절 블록인 경우

                // Word check on the piece row below: the first pass marks the word's cells with
                // background 1 and sets flagDelay; the next pass clears those cells through
                // shiftRows and asks for a rearrangement scan.
                if (Move.DOWN.equals(movement)) { //아래로 이동
                    if ( ( newTopLeft.getY() < NUM_ROWS-1 ) && ( board[newTopLeft.getY() + 1][newTopLeft.getX()].flagSyl ) ) { //대상은 음절이다.
                            String wcand = getWordCand ( newTopLeft.getY() + 1, newTopLeft.getX() );
                            if ( flagDelay || ifMatch ( wcand ) ) { //추가 처리 뒤이고 적어도 음절이라면 현재 위치에서 단어매칭을 본다.
                                if ( flagDelay ) {
                                    shiftRows(newTopLeft.getY() + 1, matchStartX, matchEndX + 1);
                                    flagDelay = false;
                                    flagReArrangement = true;
                                    rearrangeStartX = 0;
                                    rearrangeStartY = 0;
                                    return;
                                } else {
                                    for (int n = matchStartX; n <= matchEndX+1; n++) {
                                        board[newTopLeft.getY() + 1][n].ndxBgImage = 1;
                                    }
                                    flagDelay = true;
                                    return;
                                }
                            }
                    }
                    // An English syllable piece also tests the row it sits in. getWordCand starts
                    // at the piece's own column, whose board cells still hold its letters because
                    // reset(true) cleared only field; the piece is redrawn before its row is
                    // marked.
                    if ( flagEnglish ) {
                        if  ( activeHblock.flagSyl ) {
                            String wcand = getWordCand(newTopLeft.getY() - 1, newTopLeft.getX());
                            if (flagDelay || ifMatch(wcand)) {
                                if (flagDelay) {
                                    shiftRows(newTopLeft.getY() - 1, matchStartX, matchEndX + 1);
                                    flagDelay = false;
                                    flagReArrangement = true;
                                    rearrangeStartX = 0;
                                    rearrangeStartY = 0;
                                    return;
                                } else {
                                    isMoveValid(activeBlock.getTopLeft(), activeBlock.getFrame());
                                    for (int n = matchStartX; n <= matchEndX + 1; n++) {
                                        board[newTopLeft.getY() - 1][n].ndxBgImage = 1;
                                    }
                                    flagDelay = true;
                                    return;
                                }
                            }
                        }
                    }
                } else if ( Move.LEFT.equals(movement) ) { //왼쪽으로 이동
                    if ( board[newTopLeft.getY()][newTopLeft.getX()-1].flagSyl ) { //대상은 음절이다.
                        String wcand = getWordCand ( newTopLeft.getY(), newTopLeft.getX()-1 );
                        if ( flagDelay || ifMatch ( wcand ) ) {
                            if ( flagDelay ) {
                                shiftRows(newTopLeft.getY(), matchStartX, matchEndX + 1);
                                flagDelay = false;
                                flagReArrangement = true;
                                rearrangeStartX = 0;
                                rearrangeStartY = 0;
                                return;
                            } else {
                                for (int n = matchStartX; n <= matchEndX+1; n++) {
                                    board[newTopLeft.getY()][n].ndxBgImage = 1;
                                }
                                flagDelay = true;
                                return;
                            }
                        }
                    }
                    if ( flagEnglish ) {
                        if ( activeHblock.flagSyl ) {
                            String wcand = getWordCand(newTopLeft.getY(), newTopLeft.getX()+1);
                            boolean nexBlockOk = true;
                            // The match is held back while the cells at columns newTopLeft.getX()
                            // - 1 and newTopLeft.getX() two rows down are both empty, which here
                            // is the slot under the left neighbour.
                            if ( ( newTopLeft.getY() < NUM_ROWS-2 ) && ( field[newTopLeft.getY() + 2][newTopLeft.getX()-1] == 0 ) && ( field[newTopLeft.getY() + 2][newTopLeft.getX()] == 0 )  ) {
                                nexBlockOk = false;
                            }
                            if (flagDelay || ( ifMatch(wcand) && nexBlockOk ) ) {
                                if (flagDelay) {
                                    shiftRows(newTopLeft.getY(), matchStartX, matchEndX + 1);
                                    flagDelay = false;
                                    flagReArrangement = true;
                                    rearrangeStartX = 0;
                                    rearrangeStartY = 0;
                                    return;
                                } else {
                                    isMoveValid(activeBlock.getTopLeft(), activeBlock.getFrame());
                                    for (int n = matchStartX; n <= matchEndX + 1; n++) {
                                        board[newTopLeft.getY()][n].ndxBgImage = 1;
                                    }
                                    flagDelay = true;
                                    return;
                                }
                            }
                        }
                    }
                } else if ( Move.RIGHT.equals(movement) ) { //오른쪽으로 이동
                    if ( board[newTopLeft.getY()][newTopLeft.getX()+1].flagSyl ) { //대상은 음절이다.
                        String wcand = getWordCand ( newTopLeft.getY(), newTopLeft.getX()+1 );
                        if ( flagDelay || ifMatch(wcand) ) {
                            if ( flagDelay ) {
                                shiftRows(newTopLeft.getY(), matchStartX, matchEndX +1);
                                flagDelay = false;
                                flagReArrangement = true;
                                rearrangeStartX = 0;
                                rearrangeStartY = 0;
                                return;
                            } else {
                                for ( int n = matchStartX; n <= matchEndX+1; n++ ) {
                                    board[newTopLeft.getY()][n].ndxBgImage = 1;
                                }
                                flagDelay = true;
                                return;
                            }
                        }
                    }
                    if ( flagEnglish ) {
                        if ( activeHblock.flagSyl ) {
                            String wcand = getWordCand(newTopLeft.getY(), newTopLeft.getX()-1);
                            boolean nexBlockOk = true;
                            // For a move to the right the same test reads the piece's own two
                            // columns, so the match waits while the slot under the falling piece
                            // is empty.
                            if ( ( newTopLeft.getY() < NUM_ROWS-2 ) && ( field[newTopLeft.getY() + 2][newTopLeft.getX()-1] == 0 ) && ( field[newTopLeft.getY() + 2][newTopLeft.getX()] == 0 )  ) {
                                nexBlockOk = false;
                            }
                            if (flagDelay || ( ifMatch(wcand) && nexBlockOk ) ) {
                                if (flagDelay) {
                                    shiftRows(newTopLeft.getY(), matchStartX, matchEndX + 1);
                                    flagDelay = false;
                                    flagReArrangement = true;
                                    rearrangeStartX = 0;
                                    rearrangeStartY = 0;
                                    return;
                                } else {
                                    isMoveValid(activeBlock.getTopLeft(), activeBlock.getFrame());
                                    for (int n = matchStartX; n <= matchEndX + 1; n++) {
                                        board[newTopLeft.getY()][n].ndxBgImage = 1;
                                    }
                                    flagDelay = true;
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // A merged piece is not redrawn, since its letters now live in the neighbour; any
            // other blocked piece goes back to its old place.
            if ( ! flagOk ) {
                isMoveValid(activeBlock.getTopLeft(), activeBlock.getFrame());
            }
            Point cp = new Point ( activeBlock.getTopLeft() );
            // Settles the piece unless a two-pass step is pending, either after a merge or when
            // the slot two cell rows below its top is not completely empty or it is on the bottom
            // piece row. A sideways move blocked in mid-air therefore leaves the piece falling. A
            // failed spawn ends the game and clears the field.
            if ( ! flagDelay && ( flagOk || ! ( ( cp.getY() < NUM_ROWS-2 ) && ( field[cp.getY()+2 ][cp.getX()] == 0 ) && ( field[cp.getY()+2 ][cp.getX()+1] == 0 ) ) ) ) {
                if (!newBlock()) {
                    setGameStatus(GameStatus.OVER);
                    activeBlock = null;
                    reset(false);
                }
            }
        } else {
            // The valid move was already drawn by isMoveValid; this records the new frame and
            // position in the block.
            activeBlock.setState(frame, newTopLeft);
        }
    }
    /**
     * Runs the scan that follows a clear, in two states. With flagCreateNewBlock false it first
     * finishes a word marked on the previous call; otherwise it scans each even row for runs of
     * adjacent pieces and tests runs made only of non-brick syllables with ifMatch, and a hit is
     * marked and returns with flagDelay set while a scan with no hit switches to the second state.
     * With flagCreateNewBlock true it spawns the next piece, ending the game if there is no room.
     */
    public synchronized void rearragneNewField( ) {
        if ( flagCreateNewBlock == false ) {
            if (flagDelay) { //직전에 단어를 맞춘 경우이다.
                shiftRows(matchY, matchStartX, matchEndX + 1);
                flagDelay = false;
                rearrangeStartX = 0;
                rearrangeStartY = 0;
                matchY = 0;
                flagReArrangement = true;
                return;
            }

            matchEndX = -1;
            matchStartX = -1;
            // rearrangeStartX applies to every row, not only the first; every path shown sets both
            // starts to 0.
            for ( int y = rearrangeStartY; y < NUM_ROWS; y+=2 ) {
                for ( int x = rearrangeStartX; x <  NUM_COLS-1; x++ ) {
                    if ( ( field[y][x] != 0 ) && ( field[y][x+1] != 0 ) ) {
                        matchEndX = x;
                        matchStartX = x;
                        // Extends the run two columns at a time; when it ends, x is the first slot
                        // past the run, and the x-- below cancels the loop's x++ so scanning
                        // resumes exactly there. For pieces at 2 and 4 the run ends with x = 6.
                        while ( true ) {
                            x += 2;
                            if ( ( x >= NUM_COLS-1 ) || ( field[y][x] == 0 ) || ( field[y][x+1] == 0 ) ) break;
                            matchEndX = x;
                        }
                        String word = "";
                        boolean ready = true;
                        for ( int n = matchStartX; n <= matchEndX; n+=2 ) {
                            if ( board[y][n].flagSyl == false || board[y][n].flagBrickBlock ) ready = false;
                            word += board[y][n].syl;
                        }
                        // ifMatch also queues the bomb and scores the word, so a word found here
                        // counts like one made by a move.
                        if ( ready && ifMatch(word) ) {
                            for ( int n = matchStartX; n <= matchEndX+1; n++ ) {
                                board[y][n].ndxBgImage = 1;
                            }
                            flagDelay = true;
                            matchY = y;
                            return;
                        }
                        matchEndX = -1;
                        matchStartX = -1;
                        x--;
                    }
                }
            }

            flagCreateNewBlock = true;
        } else {
            flagCreateNewBlock = false;
            flagReArrangement = false;
            if ( ! flagReArrangement ) {
                if (!newBlock()) {
                    setGameStatus(GameStatus.OVER);
                    activeBlock = null;
                    reset(false);
                }
                flagNewBlockPause = false;
                flagReArrangement = false;
            }
        }
    }
    /**
     * With onlyActiveCells true only cells holding 1, the falling piece, are cleared; cells
     * holding any other value, such as the static value newBlock gives settled pieces, survive.
     * With false the whole field is cleared. Board letters are not touched either way.
     */
    private final void reset(boolean onlyActiveCells) {
        for ( int y = 0; y < NUM_ROWS; y++ ) {
            for ( int x = 0; x < NUM_COLS; x++ ) {
                if ( ( onlyActiveCells == false || field[y][x] == 1 ) ) {
                    field[y][x] = 0;
                }
            }
        }
    }

    /**
     * Besides checking, this draws: it returns false without writing if the shape would leave the
     * grid or overlap a non-zero cell, otherwise it writes the shape values into field, copies
     * activeHblock's letters into each covered cell and returns true. It locks the field array, a
     * different lock from the one held by the synchronized methods.
     */
    private final boolean isMoveValid(Point position, int frameToCheck) {

        synchronized (field) {
            final byte[][] values = activeBlock.getShape(frameToCheck);
            if (position.getY() < 0)
                return false;
            if (position.getX() < 0)
                return false;
            if (position.getY() + values.length > NUM_ROWS)
                return false;
            if (position.getX() + values[0].length > NUM_COLS)
                return false;

            for (int fi = 0; fi < values.length; fi++) {
                for (int fj = 0; fj < values[fi].length; fj++) {
                    // Here x is the row and y the column.
                    int x = position.getY() + fi;
                    int y = position.getX() + fj;
                    if (values[fi][fj] != 0 && field[x][y] != 0) {
                        return false;
                    }

                }
            }

            boolean reponly = false; //첫 번째 칸만 대표 블록으로 표시
            for (int fi = 0; fi < values.length; fi++) {
                for (int fj = 0; fj < values[fi].length; fj++) {
                    int x = position.getY() + fi;
                    int y = position.getX() + fj;
                    if (values[fi][fj] != 0) {
                        field[x][y] = values[fi][fj];
                        board[x][y].copyHblock(activeHblock);
                        if ( reponly == false ) board[x][y].flagReprsentive = true;
                        else board[x][y].flagReprsentive = false;
                        reponly = true;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Toggles the falling piece's letter between the initial and final slots, carrying its index
     * fields along (ndxChoDown becomes ndxJong and ndxCho becomes ndxJongUp, and back); a piece
     * with neither pair set is left unchanged.
     */
    public void exchangeChoJongOFActiveHblock() {
        if ( this.activeHblock.ndxCho >= 0 && this.activeHblock.ndxChoDown >= 0  ) {
            this.activeHblock.jong = this.activeHblock.cho;
            this.activeHblock.ndxJong = this.activeHblock.ndxChoDown;
            this.activeHblock.ndxJongUp = this.activeHblock.ndxCho;
            this.activeHblock.cho = "";
            this.activeHblock.ndxCho = -1;
            this.activeHblock.ndxChoDown = -1;
        }
        else if ( this.activeHblock.ndxJong >= 0 && this.activeHblock.ndxJongUp >= 0  ) {
            this.activeHblock.cho = this.activeHblock.jong;
            this.activeHblock.ndxCho = this.activeHblock.ndxJongUp;
            this.activeHblock.ndxChoDown = this.activeHblock.ndxJong;
            this.activeHblock.jong = "";
            this.activeHblock.ndxJong = -1;
            this.activeHblock.ndxJongUp = -1;
        }
    }
    /**
     * Fixes the falling piece by turning its 1 cells into the block's static value, optionally
     * clears full rows, then creates the next piece with the next dealt letter and draws it.
     * Returns false, which callers treat as game over, when the spawn position is taken.
     */
    private synchronized boolean newBlock() {
        for (int i = 0; i < field.length; i++) {
            for (int j = 0; j < field[i].length; j++) {
                if ( getCellStatus(i, j) == 1 ) {
                    setCellStatus(i, j, activeBlock.getStaticValue());
                }
            }
        }

        // detect full rows
        if ( flagBlockFullLineDelete ) {
            // Each full cell row i clears rows i and i + 1 across the board through shiftRows and
            // adds a line to the counter, so a counter must be set whenever
            // flagBlockFullLineDelete is on.
            for (int i = 0; i < field.length; i++) {
                boolean full = true;
                for (int j = 0; j < field[i].length; j++) {
                    full &= getCellStatus(i, j) != 0;
                }
                if (full) {
                    shiftRows(i, 0, NUM_COLS-1);
                    counter.addLine();
                }
            }
        }
        activeBlock = Block.createBlock();
        activeHblock = Hblock.createBlock(getNextJaso());
        if ( flagChangeJaso ) exchangeChoJongOFActiveHblock();

        // When a bomb follows an English match, the view shows the matched word's syllables and
        // meaning; cntWord - 1 is that word because cntWord was advanced when it was loaded.
        if ( flagEnglish && activeHblock.flagBomb && viewMessage != null ) {
            String tmpstr = " [ " + ewordlist.get(game_mode - 1).get(cntWord-1).syl + " ]  " + ewordlist.get(game_mode - 1).get(cntWord-1).meaning;
            viewPhmList.setPhmListViewText(tmpstr);
        }

        return isMoveValid(activeBlock.getTopLeft(), activeBlock.getFrame());
    }
    /**
     * Clears cells xStart to xEnd in rows y and y + 1 and lets the pieces above fall. With y of 0
     * or less nothing is cleared; the lowest piece row holding a piece with an empty slot below is
     * found instead and the fall starts from there.
     */
    private final synchronized void shiftRows(int y, int xStart, int xEnd) {
        if (y > 0 && xStart >= 0 && xEnd < NUM_COLS ) {
            for ( int x = xStart; x <= xEnd; x++ ) {
                field[y][x] = field[y + 1][x] = 0;
                board[y][x].resetHblock();
                board[y + 1][x].resetHblock();
            }
        }
        if ( y > 0 ) shiftRowsEx(y, xStart, xEnd);
        else {
            // 아래 칸이 빈 블록을 아래쪽 줄부터 찾아 그 줄부터 내린다.
            for ( int yy = NUM_ROWS - 4; yy >= 0; yy-=2 ) {
                // After an occupied cell the extra x++ skips its right half, so pieces are taken
                // to sit on two columns.
                for ( int x = 0; x < NUM_COLS - 1; x++ ) {
                    if (field[yy][x] != 0) {
                        if ( ( field[yy + 2][x] == 0 ) && ( field[yy + 2][x + 1] == 0 ) ) {
                            shiftRowsEx(yy + 2, xStart, xEnd);
                            return;
                        }
                        x++;
                    }
                }
            }
        }
    }
    /**
     * One gravity step per pass: scanning piece rows from y - 2 up to 0, each piece whose slot
     * below is completely empty moves down one slot, with field values for both of its rows and
     * board letters for its top row. Rows are scanned bottom-up, so a stack of pieces moves
     * together in one pass. If anything moved the scan repeats from y + 2 at full width until y
     * passes NUM_ROWS - 2: starting at y = 16 there are at most two passes, so pieces drop at most
     * two slots.
     */
    private final synchronized void shiftRowsEx(int y, int xStart, int xEnd) {
        if ( y > NUM_ROWS-2 ) return;
        // A y of 0 or less means the whole board: scanning starts from the bottom piece row and
        // makes a single pass.
        if ( y <= 0 ) y = NUM_ROWS-2;
        boolean isEnd = true;
        for ( int yy = y - 2; yy >= 0; yy-=2 ) {
            for ( int x = 0; x < NUM_COLS - 1; x++ ) {
                if (field[yy][x] != 0) {
                    if ( ( field[yy + 2][x] == 0 ) && ( field[yy + 2][x + 1] == 0 ) ) {
                        isEnd = false;
                        setCellStatus(yy + 2, x, getCellStatus(yy, x));
                        setCellStatus(yy + 3, x, getCellStatus(yy + 1, x));
                        field[yy][x] = 0;
                        field[yy + 1][x] = 0;
                        board[yy+2][x].copyHblock(board[yy][x]);
                        setCellStatus(yy+2, x+1, getCellStatus(yy, x+1));
                        setCellStatus(yy+3, x+1, getCellStatus(yy + 1, x+1));
                        field[yy][x+1] = 0;
                        field[yy + 1][x+1] = 0;
                        board[yy+2][x+1].copyHblock(board[yy][x+1]);
                    }
                    x++;
                }
            }
        }
        // Clears row 0 across the given columns after the fall.
        if ( xStart >= 0 && xEnd < NUM_COLS ) for ( int dx = xStart; dx <= xEnd; dx++ ) setCellStatus(0, dx, (byte) 0);
        if ( isEnd == false ) {
            y+=2;
            shiftRowsEx(y, 0, NUM_COLS-1);
        }
    }

    /**
     * Saves only the active block and the field occupancy; board letters, word lists and dealing
     * state are not stored.
     */
    public void storeTo(Bundle b) {
        b.putSerializable(TAG_ACTIVE_BLOCK, activeBlock);
        b.putIntArray(TAG_DATA, getIntArrayFromData());
    }

    public void restoreFrom(Bundle b) {
        this.activeBlock = Block.class.cast(b.getSerializable(TAG_ACTIVE_BLOCK));
        restoreDataFromIntArray(b.getIntArray(TAG_DATA));
    }

    // ================= DATA RESTORE HELPERS =============
    private void restoreDataFromIntArray(int[] arr) {
        if ( arr == null ) return;
        for (int i = 0; i < arr.length; i++) {
            int row = i / Model.NUM_COLS;
            int col = i % Model.NUM_COLS;
            field[row][col] = (byte) arr[i];
        }
    }

    private int[] getIntArrayFromData() {
        int[] array = new int[Model.NUM_ROWS * Model.NUM_COLS];
        for (int row = 0; row < Model.NUM_ROWS; row++) {
            for (int col = 0; col < Model.NUM_COLS; col++) {
                array[row * Model.NUM_COLS + col] = field[row][col];
            }
        }
        return array;
    }

    /**
     * True only for the lowercase letters a, e, i, o, u and y.
     */
    boolean isVowel ( char ch ) {
        if ( ch == 'a' ) { return true; }
        if ( ch == 'e' ) { return true; }
        if ( ch == 'i' ) { return true; }
        if ( ch == 'o' ) { return true; }
        if ( ch == 'u' ) { return true; }
        if ( ch == 'y' ) { return true; }
        return false;
    }
}
