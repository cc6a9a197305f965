/*
 * Runs a falling-block word game. onCreate wires the TetrisView, Model, ScoresCounter and the
 * message and hint views together, opens a bundled SQLite word dictionary (English or Korean,
 * chosen by flagEnglish), and launches the dialogView mode picker; its result in onActivityResult
 * sets game_mode. Taps and swipes on the game view, and the pause, left, right and down buttons,
 * become Model state changes (start, pause, activate) or moves handed to TetrisView. Per-mode best
 * line counts and the hint-preview setting live in this activity's private SharedPreferences.
 * loadSomeValues reads them at startup, and storeSomeValues writes them on every pause and at game
 * end.
 */
package com.fensavik.ketris;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensavik.ketris.game.HangulParser;
import com.fensavik.ketris.game.HangulParserException;
import com.fensavik.ketris.game.MessageView;
import com.fensavik.ketris.game.Model;
import com.fensavik.ketris.game.PhmListView;
import com.fensavik.ketris.game.ScoresCounter;
import com.fensavik.ketris.game.dialogView;
import com.fensavik.ketris.game.myDBHelper;

import java.io.IOException;
import java.util.Random;

public class MainActivity extends Activity {

    /**
     * Expected value of the time column in the dbversion row named release; checkDatabaseVersionOK
     * compares it to the copied database, and any mismatch makes onCreate recopy the file.
     */
    String strVerDB = "20190116-1514";

    /**
     * Key under which the ScoresCounter state is nested inside the saved-instance Bundle, so it
     * cannot clash with the keys the framework writes into the same Bundle.
     */
    private static final String ICICLE_TAG = "simple-tetris";
    /**
     * Holds the best line count of whichever mode was active when last saved; the three numbered
     * keys below keep one best per game_mode (1, 2, 3).
     */
    private static final String PREFS_HIGH_LINES = "high_lines";
    private static final String PREFS_HIGH_SCORES = "high_scores";

    private static final String PREFS_HIGH_LINES1 = "high_lines1";
    private static final String PREFS_HIGH_LINES2 = "high_lines2";
    private static final String PREFS_HIGH_LINES3 = "high_lines3";

    /**
     * Preference key for model.flagHintPreview; when absent, loadSomeValues defaults it to true in
     * English mode and false in Korean mode.
     */
    private static final String HINT_PREVIEW = "hint_preview";

    /**
     * Used only to pick a random pause message from model.msgNewBlock.
     */
    private static Random random = new Random();
    public dialogView dialView;
    private TetrisView tetrisView = null;
    private FrameLayout blockView = null;         // 블럭 게임뷰

    private TextView scoresView = null;
    private TextView highScoresView = null;
    private ScoresCounter scoresCounter = null;

    private Model model = new Model();

    private MessageView messageView = null;     // 하단 게임 안내 메시지뷰

    private Button btnReStart = null;           // 다시하기 버튼
    private Button btnHint = null;              // 스코아보드 겸용 힌트보기 버튼
    private Button btnGameView = null;          // 게임뷰 겸용 터치 조작 버튼

    private Button btnPause = null;
    private Button btnLeft = null;
    private Button btnRight = null;
    private Button btnDown = null;

    /**
     * Best score, persisted under PREFS_HIGH_SCORES; the best-score view displays
     * scoresCounter.highLines, not this value.
     */
    private int highScores = 0;

    SQLiteDatabase sqlDB = null;

    PhmListView viewPhmList = null;

    /**
     * Passed to myDBHelper before createDataBase; left false here.
     */
    boolean flagAlwaysCopyDB = false;
    /**
     * Becomes true once a mode result arrives in onActivityResult; until then onPause returns
     * early, so the mode picker covering this activity does not start or pause a game.
     */
    public boolean flagGameSelected = false;
    /**
     * True means the hint dialog shows the next hint; false means its next opening shows the
     * answer word and sets this back to true.
     */
    public boolean flagShowHint = true;

    /**
     * Position of the last ACTION_DOWN on the game view; the ACTION_UP handler subtracts it to
     * classify the gesture.
     */
    private int touchx = 0, touchy = 0;
    /**
     * Largest movement in pixels still treated as a tap: 5/160 inch at the screen's horizontal
     * density.
     */
    private int maxLenOfClick;

    /**
     * Selects the dictionary file, the word list loader, the button artwork, the window titles and
     * the hint dialog layout; it is true as declared and never changed in this class.
     */
    public boolean flagEnglish = true;

    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        setContentView(R.layout.activity_main);

        // 스코아 보드 겸용 힌트보기 버튼 초기화
        btnHint = (Button) findViewById(R.id.hint_and_score);

        // 게임뷰 초기 설정
        tetrisView = (TetrisView) findViewById(R.id.tetris);
        // The view needs the model, this activity and itself before any input arrives; the touch
        // handlers below call into all three.
        tetrisView.setModel(model);
        tetrisView.setActivity(this);
        tetrisView.setTetrisView(tetrisView);

        //게임뷰 영문 설정
        this.blockView = (FrameLayout) findViewById(R.id.layoutBlock);
        tetrisView.setBlockImageView(blockView);

        // Hands the English-mode flag and the views that show the block's parts and image to the
        // game view.
        tetrisView.setEngVariables(flagEnglish,
                (FrameLayout) findViewById(R.id.layoutBlock),
                (TextView) findViewById(R.id.engCho), (TextView) findViewById(R.id.engJung),
                (TextView) findViewById(R.id.engJong), (ImageView) findViewById(R.id.engBlockImage));

        float xdpi = this.getResources().getDisplayMetrics().xdpi;
        // Example: at xdpi 320 this gives round(320 * 5 / 160) = 10, so a release within 9 pixels
        // of the press on both axes counts as a tap.
        maxLenOfClick = Math.round(xdpi * 5 / 160);

        // 베스트 스코아 보드 초기화
        highScoresView = (TextView) findViewById(R.id.restart_and_best_score);
        // Same view as btnHint; the hint button doubles as the score display. Likewise
        // highScoresView and btnReStart share restart_and_best_score.
        scoresView = (TextView) findViewById(R.id.hint_and_score);
        scoresCounter = new ScoresCounter(
                highScoresView, getString(R.string.high_scores_format),
                scoresView, getString(R.string.scores_format));

        model.setCounter(scoresCounter);
        model.flagEnglish = flagEnglish;
        // Must run after scoresCounter and highScoresView are set, because it fills the counter's
        // best values and then refreshes that view.
        loadSomeValues();

        // 데이터베이스 초기화
        myDBHelper myDb = null;
        // English mode uses the file engdic.db, Korean mode uses kordic.
        if (flagEnglish == true) {
            myDb = new myDBHelper(this, "engdic.db");
        } else {
            myDb = new myDBHelper(this, "kordic");
        }
        myDb.flagAlwaysCopyDB = flagAlwaysCopyDB;

        // A failed first copy is fatal: the activity raises an Error instead of running without a
        // dictionary.
        try {
            myDb.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        sqlDB = myDb.getReadableDatabase();
        // 버전이 다르거나 영문 모드이면 데이터베이스 파일을 다시 복사함
        if (checkDatabaseVersionOK() == false || flagEnglish == true) {
            myDb.close();

            try{
                // A failed copy is only logged; createDataBase and getReadableDatabase below still
                // run on whatever file exists.
                myDb.copyDataBase();
            }catch (IOException e) {
                e.printStackTrace();
            }
            try {
                myDb.createDataBase();
            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            sqlDB = myDb.getReadableDatabase();

        }
        // The model runs its word and hint queries through this handle, so it must be set before
        // the word lists are loaded below.
        model.sqlDB = sqlDB;

        if (flagEnglish == true) {      //영단어톡톡으로 실행함
            model.getEngWordlist();
        } else {                         //뇌톡톡으로 실행함
            model.getWordlist();
            model.confirmWord("나무");
        }

        // Resets cntWord and ndxJaso to 0 so the game starts at the first word.
        init_game_words();

        tetrisView.bitmapGameArea = null;

        // Fills the message lists, including msgNewBlock, which pauseGame_byTouch draws from and
        // which must not be empty.
        model.setGameMessages();

        //게임 파트중 글자카드에 대한 힌트 표시를 위한 초기화
        viewPhmList = new PhmListView();
        model.setPhmListView(viewPhmList);
        viewPhmList.setPhmListView((TextView) findViewById(R.id.clue_msg));

        messageView = new MessageView();
        model.setMessageView(messageView);
        messageView.setMessageView((TextView) findViewById(R.id.message));

        // Request code 1 is the one onActivityResult checks; the flag tells the picker which
        // language to show. The listeners below are registered before its result arrives.
        Intent intentMd = new Intent(getApplicationContext(), dialogView.class);
        intentMd.putExtra("flagEnglish", this.flagEnglish);
        startActivityForResult(intentMd, 1);

        btnReStart = (Button) findViewById(R.id.restart_and_best_score);
        if (flagEnglish == true) {
            btnReStart.setBackgroundResource(R.drawable.button5_en);
        }
        // Restarting finishes this activity and starts the same intent, so onCreate runs again
        // from scratch, including the database check and the mode picker.
        btnReStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);//현재 액티비티 재실행 아니 새로고침
            }
        });

        // 힌트보기 버튼 설정
        if (flagEnglish == true) {
            btnHint.setBackgroundResource(R.drawable.button6_en);
        }
        // The game is paused before the dialog opens, so blocks do not keep falling behind it.
        btnHint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pauseGame_byTouch();
                showAlertView_forHintMessage();             // 안드로이드 고급형 알림창 적용 버전
            }
        });

        // 게임뷰 전용 터치 설정
        btnGameView = (Button) findViewById(R.id.tetris);
        // Same view as tetrisView, fetched again only to attach the gesture listener. A movement
        // is classified on release: a tap, a vertical swipe (drop or start/pause), or a horizontal
        // swipe (left or right).
        btnGameView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int eventaction = event.getAction();

                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        touchx = (int) event.getX();
                        touchy = (int) event.getY();
                        // Returning true on ACTION_DOWN keeps the following ACTION_UP coming to
                        // this listener.
                        return true;

                    case MotionEvent.ACTION_UP:
                        int currx = (int) event.getX();
                        int curry = (int) event.getY();

                        // - 탭 또는 클릭 조작
                        int dx = currx - touchx;
                        int dy = curry - touchy;

                        // A tap acts like the pause button: it starts a game when over or not yet
                        // started, pauses an active game, and resumes a paused one, updating the
                        // pause button artwork to match.
                        if (Math.abs(dx) < maxLenOfClick && Math.abs(dy) < maxLenOfClick) {
                            if (model.isGameOver() || model.isGameBeforeStart()) {
                                btnHint.setEnabled(true);

                                if (flagEnglish == true) {
                                    btnPause.setBackgroundResource(R.drawable.button1_pause_en);
                                } else {
                                    btnPause.setBackgroundResource(R.drawable.button1_pause);
                                }
                                startNewGame();
                            } else {  // 게임 진행중일 때
                                if (model.isGameActive()) {         // 일시정지하기(ACTIVE 상태일 때만 설정가능)
                                    if (flagEnglish == true) {
                                        btnPause.setBackgroundResource(R.drawable.button1_resume_en);
                                    } else {
                                        btnPause.setBackgroundResource(R.drawable.button1_resume);
                                    }
                                    pauseGame_byTouch();

                                } else {                                            // 게임 시작하기(PAUSED 상태일 때)
                                    if (flagEnglish == true) {
                                        btnPause.setBackgroundResource(R.drawable.button1_pause_en);
                                    } else {
                                        btnPause.setBackgroundResource(R.drawable.button1_pause);
                                    }
                                    activateGame();
                                }
                            }
                            return true;
                        }


                        // Integer slope decides vertical versus horizontal. Example: dx=30, dy=45
                        // gives 1, vertical; dx=30, dy=29 gives 0, horizontal; dx=-30, dy=-59
                        // gives 1 with dy negative, an upward swipe. dx of 0 is replaced by ±10 to
                        // avoid dividing by zero.
                        int slope;
                        if (dx == 0) {
                            if (dy > 0) slope = 10;
                            else slope = -10;
                        } else {
                            slope = dy / dx;
                        }

                        // A downward swipe resumes a paused game first, then switches the piece to
                        // speedy_moving timing; while flagSpeedyDown is already set, a further
                        // swipe does nothing.
                        if (dy > 0 && (slope >= 1 || slope <= -1)) { // - 아래로 끝까지 내리기 [Drop]
                            if (model.flagPause == true) {
                                //중단초기화
                                if (flagEnglish == true) {
                                    btnPause.setBackgroundResource(R.drawable.button1_pause_en);
                                } else {
                                    btnPause.setBackgroundResource(R.drawable.button1_pause);
                                }
                                activateGame();
                            }

                            if (model.flagSpeedyDown) {
                                return true;
                            }
                            model.flagSpeedyDown = true;
                            tetrisView.setNewDelayTime(tetrisView.speedy_moving);

                        } else if (dy < 0 && (slope >= 1 || slope <= -1)) { // - 위로 올리기 [게임모드면 게임시작 또는 일시중지]

                            // An upward swipe starts a game or pauses an active one, but unlike a
                            // tap it does not resume a paused game.
                            if (model.isGameOver() || model.isGameBeforeStart()) {
                                btnHint.setEnabled(true);

                                if (flagEnglish == true) {
                                    btnPause.setBackgroundResource(R.drawable.button1_pause_en);
                                } else {
                                    btnPause.setBackgroundResource(R.drawable.button1_pause);
                                }
                                startNewGame();
                            } else {  // 게임 진행중일 때
                                if (model.isGameActive()) {
                                    if (flagEnglish == true) {
                                        btnPause.setBackgroundResource(R.drawable.button1_resume_en);
                                    } else {
                                        btnPause.setBackgroundResource(R.drawable.button1_resume);
                                    }
                                    pauseGame_byTouch();
                                }
                            }
                        } else if (dx > 0) { // right move
                            if (model.flagPause == true) {
                                //중단초기화
                                if (flagEnglish == true) {
                                    btnPause.setBackgroundResource(R.drawable.button1_pause_en);
                                } else {
                                    btnPause.setBackgroundResource(R.drawable.button1_pause);
                                }
                                activateGame();
                            }
                            tetrisView.restoreDelayTime();
                            doMove(Model.Move.RIGHT);
                        } else { // left move
                            if (model.flagPause == true) {
                                //중단초기화
                                if (flagEnglish == true) {
                                    btnPause.setBackgroundResource(R.drawable.button1_pause_en);
                                } else {
                                    btnPause.setBackgroundResource(R.drawable.button1_pause);
                                }
                                activateGame();
                            }
                            tetrisView.restoreDelayTime();
                            doMove(Model.Move.LEFT);
                        }
                        return true;

                    default:
                        return false;
                }
            }
        });

        //게임 수동 중단
        btnPause = (Button) findViewById(R.id.bt_pause);
        if (flagEnglish == true) {
            btnPause.setBackgroundResource(R.drawable.button1_start_en);
        }
        // Three-way toggle on the game state: start when over or before start, pause when active,
        // resume otherwise. The button artwork shows the action the next press performs.
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (model.isGameOver() || model.isGameBeforeStart()) {
                    btnHint.setEnabled(true);

                    if (flagEnglish == true) {
                        btnPause.setBackgroundResource(R.drawable.button1_pause_en);
                    } else {
                        btnPause.setBackgroundResource(R.drawable.button1_pause);
                    }
                    startNewGame();
                } else {  // 게임 진행중일 때
                    if (model.isGameActive()) {         // 일시정지하기(ACTIVE 상태일 때만 설정가능)
                        if (flagEnglish == true) {
                            btnPause.setBackgroundResource(R.drawable.button1_resume_en);
                        } else {
                            btnPause.setBackgroundResource(R.drawable.button1_resume);
                        }
                        pauseGame_byTouch();

                    } else {                                            // 게임 시작하기(PAUSED 상태일 때)
                        if (flagEnglish == true) {
                            btnPause.setBackgroundResource(R.drawable.button1_pause_en);
                        } else {
                            btnPause.setBackgroundResource(R.drawable.button1_pause);
                        }
                        activateGame();
                    }
                }
            }
        });

        // 게임뷰에 대한 누름형 방향 설정
        btnLeft = (Button) findViewById(R.id.bt_left);
        // Acts on ACTION_DOWN, so each press moves once, and it resumes a paused game first;
        // ACTION_UP only logs, and other actions return false so they are not consumed.
        btnLeft.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int eventaction = event.getAction();

                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        if (model.flagPause == true) {
                            if (flagEnglish == true) {
                                btnPause.setBackgroundResource(R.drawable.button1_pause_en);
                            } else {
                                btnPause.setBackgroundResource(R.drawable.button1_pause);
                            }
                            activateGame();
                        }
                        tetrisView.restoreDelayTime();
                        doMove(Model.Move.LEFT);
                        tetrisView.test();
                        break;

                    case MotionEvent.ACTION_UP:
                        System.out.println(" released ");
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });

        btnRight = (Button) findViewById(R.id.bt_right);
        // Mirror of the left button, moving right.
        btnRight.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int eventaction = event.getAction();

                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        if (model.flagPause == true) {
                            if (flagEnglish == true) {
                                btnPause.setBackgroundResource(R.drawable.button1_pause_en);
                            } else {
                                btnPause.setBackgroundResource(R.drawable.button1_pause);
                            }
                            activateGame();
                        }
                        tetrisView.restoreDelayTime();
                        doMove(Model.Move.RIGHT);
                        tetrisView.test();

                        break;

                    case MotionEvent.ACTION_UP:
                        System.out.println(" released ");
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });

        btnDown = (Button) findViewById(R.id.bt_down);
        // Same effect as a downward swipe: resume if paused, then enable speedy down once until
        // flagSpeedyDown is cleared elsewhere.
        btnDown.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int eventaction = event.getAction();

                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        if (model.flagPause == true) {
                            //중단초기화
                            if (flagEnglish == true) {
                                btnPause.setBackgroundResource(R.drawable.button1_pause_en);
                            } else {
                                btnPause.setBackgroundResource(R.drawable.button1_pause);
                            }
                            activateGame();
                        }

                        if (model.flagSpeedyDown) {
                            return true;
                        }
                        model.flagSpeedyDown = true;
                        tetrisView.setNewDelayTime(tetrisView.speedy_moving);
                        break;

                    case MotionEvent.ACTION_UP:
                        System.out.println(" released ");
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });

        // Restores the counter from a previous instance's Bundle and, through
        // onRestoreInstanceState, leaves the game paused.
        if (savedInstanceStates != null) {
            onRestoreInstanceState(savedInstanceStates);
        }
    }

    /**
     * @return: 현재 앱 실행전에 메모리 또는 외부 메모리에 DB를 복사하였을 경우, 데이터베이스 버전 일치 여부 반환
     */
    public boolean checkDatabaseVersionOK()
    {

        // Result: false if the query throws (for example when dbversion is missing), false if no
        // release row exists, false if its time differs from strVerDB; true only on an exact
        // match.
        String timeDB = "0";

        Cursor sqlDBcursor = null;

        try {
            sqlDBcursor = sqlDB.rawQuery("SELECT time FROM dbversion where name = 'release'", null);
        } catch (SQLException mSQLException) {
            return false;
        }


        // The cursor is closed on both branches before returning.
        if (sqlDBcursor.getCount() > 0) {
            sqlDBcursor.moveToFirst();
            timeDB = sqlDBcursor.getString(sqlDBcursor.getColumnIndex("time"));
            sqlDBcursor.close();

            if (timeDB.equals(strVerDB) == false) {
                return false;
            }

        } else {
            sqlDBcursor.close();
            return false;
        }

        return true;
    }



    //모드 선택 화면의 결과 처리
    public void onActivityResult(int callActivity, int resultCode, Intent data) {
        // 리턴된 요청 코드가 1이면서 정상 처리
        if (callActivity == 1 && resultCode == RESULT_OK) {
            // 사용자가 선택한 항목 string을 받아옴
            String result = data.getData().toString();

            // The ready message is chosen by language; each mode branch below appends the current
            // hint when hint preview is on.
            String strMsgReadyToStart = this.getApplicationContext().getString(R.string.mode_ready);
            if (flagEnglish == true) {
                strMsgReadyToStart = this.getApplicationContext().getString(R.string.mode_ready_en);
            }

            // 해당 String과 비교하여 선택된 모드 판단 및 적용
            if (result.equals("PlayMode") == true) {
                // game_mode is set on both the model and the counter; storeSomeValues uses the
                // counter's value to choose which per-mode best to update.
                model.game_mode = 1;
                scoresCounter.game_mode = 1;
                model.getNextJaso();    //초기화시 한 번 호출 처리
                model.ndxJaso = 0;//새시작

                // highLines is swapped to the stored best of the chosen mode, so the best-score
                // view and later saves refer to that mode only.
                scoresCounter.highLines = scoresCounter.highLines1;
                updateHighScoresView();

                String strMsg = strMsgReadyToStart;
                if (model.flagHintPreview == true) {
                    strMsg += "\n\n\n" + model.getHintMessage();
                }

                messageView.setMessageViewText(strMsg);

                if (flagEnglish == true) {
                    this.setTitle("영단어톡톡 - 음절 게임 (기초어휘)");
                } else {
                    this.setTitle("뇌톡톡 - 심심풀이 뇌운동 (놀이모드)");
                }
            }
            else if(result.equals("GameMode")==true){
                model.game_mode = 2;
                scoresCounter.game_mode = 2;
                model.getNextJaso();    //초기화시 한 번 호출 처리
                model.ndxJaso = 0;//새시작

                scoresCounter.highLines = scoresCounter.highLines2;
                updateHighScoresView();

                String strMsg = strMsgReadyToStart;
                if (model.flagHintPreview == true) {
                    strMsg += "\n\n\n" + model.getHintMessage();
                }

                messageView.setMessageViewText(strMsg);

                if (flagEnglish == true) {
                    this.setTitle("영단어톡톡 - 음절 게임 (일반어휘)");
                } else {
                    this.setTitle("뇌톡톡 - 심심풀이 뇌운동 (게임모드)");
                }
            }
            else if(result.equals("ChallengeMode")==true){
                model.game_mode = 3;
                scoresCounter.game_mode = 3;
                model.getNextJaso();    //초기화시 한 번 호출 처리
                model.ndxJaso = 0;//새시작

                scoresCounter.highLines = scoresCounter.highLines3;
                updateHighScoresView();

                String strMsg = strMsgReadyToStart;
                if (model.flagHintPreview == true) {
                    strMsg += "\n\n\n" + model.getHintMessage();
                }

                messageView.setMessageViewText(strMsg);

                if (flagEnglish == true) {
                    this.setTitle("영단어톡톡 - 음절 게임 (토익2000)");
                } else {
                    this.setTitle("뇌톡톡 - 심심풀이 뇌운동 (도전모드)");
                }
            }
            // Runs for any returned string, even one matching none of the three modes, and marks a
            // mode as chosen, which enables the pause logic in onPause.
            model.lstBombType.clear();

            flagGameSelected = true;
        }
    }

    // 안드로이드 고급형 다이얼로그 적용 버전 ------------
    public void showAlertView_forHintMessage() {

        // In hint mode it shows hintlist[htndx] and advances htndx cyclically; in answer mode
        // (flagShowHint false) it shows the word at cntWord - 1 of the list for game_mode - 1. The
        // negative button reopens it in answer mode, and answer mode sets flagShowHint back to
        // true, so the next opening shows a hint again.
        AlertDialog a = new AlertDialog.Builder(this).create();

        if (flagEnglish == true) {

            if (flagShowHint == true) {

                // English hint types p, s and m get their own wording; a hint of any other type
                // leaves the dialog without title or message.
                if (model.hintlist.get(model.htndx).type == 'p') {
                    a.setTitle("\""+model.hintlist.get(model.htndx).str+"\"");
                    a.setMessage("\n단어에 포함된 연속 글자\n");
                } else if (model.hintlist.get(model.htndx).type == 's') {
                    a.setTitle("\""+model.hintlist.get(model.htndx).str+"\"");
                    a.setMessage("\n단어에 포함된 음절\n\n('-'는 음절간 경계)");
                } else if (model.hintlist.get(model.htndx).type == 'm') {
                    a.setMessage("\""+model.hintlist.get(model.htndx).str+"\"\n\n  위 뜻으로 쓰임\n");
                }

                // Wrap-around example: with 3 hints and htndx 2, the increment gives 3, equal to
                // the size, so it resets to 0.
                if (++model.htndx == model.hintlist.size()) {
                    model.htndx = 0;
                }

            } else {

                if (model.cntWord > 0) {
                    // game_mode 1..3 maps to list 0..2, and cntWord - 1 is the word most recently
                    // reached. Example: mode 2 with cntWord 4 reads ewordlist[1][3].
                    a.setTitle(model.ewordlist.get(model.game_mode-1).get(model.cntWord - 1).word + " ["
                            + model.ewordlist.get(model.game_mode-1).get(model.cntWord - 1).syl + "]");
                    a.setMessage("\n  " + model.ewordlist.get(model.game_mode-1).get(model.cntWord - 1).meaning);
                } else {
                    // cntWord 0 means no word has been reached, so only a notice is shown, yet
                    // flagShowHint is still reset below.
                    a.setMessage("\n\n\n아직은 단어를 볼 수 없습니다.\n");
                }
                flagShowHint = true;
            }

        } else {

            if (flagShowHint == true) {

                // Korean hints have types c (final consonant) and s (syllable); other types leave
                // the dialog empty.
                if (model.hintlist.get(model.htndx).type == 'c') {
                    a.setTitle("\""+model.hintlist.get(model.htndx).str+"\"");  //단일 또는 복합 받침
                    a.setMessage("\n단어에 포함된 받침입니다.\n");
                } else if (model.hintlist.get(model.htndx).type == 's') {
                    a.setTitle("\""+model.hintlist.get(model.htndx).str+"\"");
                    a.setMessage("\n단어에 포함된 음절 중 하나입니다.\n");
                }
                if (++model.htndx == model.hintlist.size()) {
                    model.htndx = 0;
                }

            } else {
                if (model.cntWord > 0) {
                    // Korean answers show just the word from wordlist at the same mode and index
                    // as the English branch.
                    a.setTitle("\""+model.wordlist.get(model.game_mode-1).get(model.cntWord - 1)+"\"");
                } else {
                    a.setMessage("\n\n\n아직은 단어를 볼 수 없습니다.\n");
                }
                flagShowHint = true;
            }
        }

        a.setButton(AlertDialog.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });

        a.setButton(AlertDialog.BUTTON_NEGATIVE, "답보기", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                flagShowHint = false;
                showAlertView_forHintMessage();
            }
        });

        a.setButton(AlertDialog.BUTTON_NEUTRAL, "힌트정책", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                showAlertView_forHintPolicy();
            }
        });

        a.show();
    }
    // -----------------------------------------------------------

    public void showAlertView_forHintPolicy() {


        // Title reports the current hint-preview state; the neutral button flips it. The change
        // reaches SharedPreferences only on the next storeSomeValues call, at a pause or game end.
        AlertDialog adlg2 = new AlertDialog.Builder(this).create();
        if (model.flagHintPreview)
            adlg2.setTitle("힌트 미리보기 작동중");
        else
            adlg2.setTitle("힌트 미리보기 미작동");
        adlg2.setMessage("변경하시겠습니까?");

        adlg2.setButton(AlertDialog.BUTTON_POSITIVE, "유지", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        adlg2.setButton(AlertDialog.BUTTON_NEUTRAL, "변경", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                if (model.flagHintPreview)
                    model.flagHintPreview = false;
                else
                    model.flagHintPreview = true;
            }
        });

        adlg2.show();
    }

    /**
     * Both buttons resume the game; confirming also sets flagJumpNextChar before resuming, so the
     * model sees the jump request when play continues.
     */
    public void showAlertViewForButtonClick() {
        AlertDialog adlg2 = new AlertDialog.Builder(this).create();

        adlg2.setTitle("다음 단어로 넘어가길 원하십니까?");
        adlg2.setButton(AlertDialog.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {//yes
                model.flagJumpNextChar = true;
                activateGame();
            }
        });

        adlg2.setButton(AlertDialog.BUTTON_NEGATIVE, "취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {//no
                activateGame();
            }
        });

        adlg2.show();
    }

    /**
     * Rewinds to the first word and its first position.
     */
    public void init_game_words() {
        model.cntWord = 0;
        model.ndxJaso = 0;
    }

    /**
     * Moves are ignored unless the game is active. CHANGE is applied directly to the model's
     * active block; other moves are flagged and queued on TetrisView for its own update cycle.
     */
    public void doMove(Model.Move move) {

            if (model.isGameActive())
            {
                if (move == Model.Move.CHANGE) {
                    model.exchangeChoJongOFActiveHblock();
                } else {
                    tetrisView.setFlagCommand();
                    tetrisView.setGameCommand(move);
                }
                scoresView.invalidate();
            }
    }

    /**
     * flagStartGame and last_time are set on every call, but the counter reset, gameStart and the
     * delayed first DOWN happen only when the game is not already active, so a second call cannot
     * restart a running game.
     */
    public final void startNewGame() {
        tetrisView.flagStartGame = true;

        model.last_time = System.currentTimeMillis();

        if (!model.isGameActive()) {

            messageView.setMessageViewVisibility(View.INVISIBLE);//하단 게임 안내메시지 영역은 숨긴다.

            scoresCounter.reset();
            model.gameStart();

            tetrisView.setGameCommandWithDelay(Model.Move.DOWN);
        }
    }

    //낱말맞추기 게임을 어떤 모드로든 끝냈을 경우
    public void endGame() {
        // Values are saved before resetBoard so the finished game's lines and score still count
        // toward the stored bests.
        messageView.setMessageViewVisibility(View.VISIBLE);

        storeSomeValues();                    //데이터 저장
        messageView.setMessageViewText(this.getApplicationContext().getText(R.string.mode_over));
        model.resetBoard();
    }

    /**
     * Sets both the pause flag and the model state. The random index needs msgNewBlock to be
     * non-empty, since Random.nextInt(0) throws IllegalArgumentException. Saving here also
     * persists the bests whenever the game pauses.
     */
    public void pauseGame_byTouch() {

        model.flagPause = true;
        model.setGamePaused();

        messageView.setMessageViewVisibility(View.VISIBLE);            // 하단 안내 메시지 뷰
        int xy = random.nextInt(model.msgNewBlock.size());
        messageView.setMessageViewText(model.msgNewBlock.get(xy));
        storeSomeValues();
    }

    /**
     * Hides the message area, re-enables the hint button, and clears flagPause before setting the
     * model active, mirroring pauseGame_byTouch.
     */
    public void activateGame() {

        messageView.setMessageViewVisibility(View.INVISIBLE);//하단 게임 안내메시지 영역은 숨긴다.

        btnHint.setEnabled(true);           // 스코아보드 버튼도 반응

        model.flagPause = false;
        model.setGameActive();
    }

    @Override
    public void onBackPressed() {

        // Back leaves the activity unless a game is active; an active game is paused instead, so
        // quitting mid-game takes two presses.
        if (model.isGameOver() || model.isGameBeforeStart() || model.isGamePaused()) {
            finish();
        } else if (model.isGameActive()) {
            pauseGame_byTouch();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The mode picker, started from onCreate, triggers this callback before any mode is
        // chosen; the early return keeps that from starting a game.
        if (flagGameSelected == false) return;

        // An idle game is started and then paused at once, so returning to the activity finds a
        // paused game rather than the start screen.
        if (model.isGameOver() || model.isGameBeforeStart()) {
            btnHint.setEnabled(true);
            startNewGame();
        }
        pauseGame_byTouch();
    }

    @Override protected void onResume()	{
        super.onResume();


    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Closes the handle the model has been querying; the model must not use sqlDB after this.
        sqlDB.close();
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onRestart() {
        super.onRestart();
    }

    private void loadSomeValues() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // Every value defaults to 0 on first launch; highLines is overwritten with a per-mode
        // value once a mode is chosen.
        scoresCounter.highLines = prefs.getInt(PREFS_HIGH_LINES, 0);
        scoresCounter.highLines1 = prefs.getInt(PREFS_HIGH_LINES1, 0);
        scoresCounter.highLines2 = prefs.getInt(PREFS_HIGH_LINES2, 0);
        scoresCounter.highLines3 = prefs.getInt(PREFS_HIGH_LINES3, 0);
        highScores = prefs.getInt(PREFS_HIGH_SCORES, 0);

        if (flagEnglish == true) {
            model.flagHintPreview = prefs.getBoolean(HINT_PREVIEW, true);
        } else {
            model.flagHintPreview = prefs.getBoolean(HINT_PREVIEW, false);
        }

        updateHighScoresView();
    }

    private void updateHighScoresView() {
        highScoresView.setText(
                String.format(getString(R.string.high_scores_format), scoresCounter.highLines));
    }

    private void storeSomeValues() {
        // Bests only ever increase. Example: mode 2 with highLines2 12 loaded into highLines and a
        // game reaching 15 lines sets highLines to 15, then highLines2 to 15.
        if(highScores < scoresCounter.getScores()) {
            highScores = scoresCounter.getScores();
        }

        if(scoresCounter.highLines < scoresCounter.getLines()) {
            scoresCounter.highLines = scoresCounter.getLines();
        }

        // 모드별 베스트 스코아 적용
        if (scoresCounter.game_mode == 1) {
            scoresCounter.highLines1 = scoresCounter.highLines;
        }
        if (scoresCounter.game_mode == 2) {
            scoresCounter.highLines2 = scoresCounter.highLines;
        }
        if (scoresCounter.game_mode == 3) {
            scoresCounter.highLines3 = scoresCounter.highLines;
        }

        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putInt(PREFS_HIGH_LINES, scoresCounter.highLines);
        editor.putInt(PREFS_HIGH_LINES1, scoresCounter.highLines1);
        editor.putInt(PREFS_HIGH_LINES2, scoresCounter.highLines2);
        editor.putInt(PREFS_HIGH_LINES3, scoresCounter.highLines3);

        editor.putInt(PREFS_HIGH_SCORES, highScores);
        editor.putBoolean(HINT_PREVIEW, model.flagHintPreview);
        // commit writes synchronously before the view refresh, so the values are on disk once this
        // method returns.
        editor.commit();
        updateHighScoresView();
    }


    //받침 있는 음절이 하나도 없는 낱말을 DB에 표시함
    public void sample_code_to_update_db() {

        // Marks jong = 1 for each word in which no character disassembles into three parts. A
        // character HangulParser rejects is logged and treated as having no final consonant, and
        // the word is passed as a bound argument rather than spliced into the SQL.
        for (int i = 0; i < model.wordlist.size(); i++)
            for (int j = 0; j < model.wordlist.get(i).size(); j++) {
                String strWordPiece = model.wordlist.get(i).get(j);

                boolean noJong = true;
                for(int k = 0 ; k < strWordPiece.length() ; k++) {
                    try {
                        char ch = strWordPiece.charAt(k);
                        if( HangulParser.disassemble(ch).size() == 3 ) {		/*초, 중, 종성을 분리*/
                            noJong = false;
                            break;
                        }
                    } catch (HangulParserException e) {
                        e.printStackTrace();
                    }
                }
                if( noJong == true ) {

                    String strQry = "UPDATE word SET jong = 1 where word = ?;";
                    sqlDB.execSQL(strQry, new Object[] { strWordPiece });
                }
            }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = new Bundle();
        // Only the counter's state is saved; the model's board and word position are not in the
        // Bundle.
        scoresCounter.storeTo(bundle);
        outState.putBundle(ICICLE_TAG, bundle);
    }

    @Override protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);

        Bundle bundle = inState.getBundle(ICICLE_TAG);
        // A Bundle without this key is skipped, but the game is paused either way.
        if(bundle != null) {
            scoresCounter.restoreFrom(bundle);
        }

        pauseGame_byTouch();
    }
}
