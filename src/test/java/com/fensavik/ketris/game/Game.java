package com.fensavik.ketris.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fensavik.ketris.MainActivity;
import com.fensavik.ketris.R;
import com.fensavik.ketris.TetrisView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's screen under Robolectric, driven as the device and its user would. */
class Game {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final Model model;
    final TetrisView view;
    private final Canvas canvas;

    Game(ActivityController<MainActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        model = model(activity);
        view = activity.findViewById(R.id.tetris);
        canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
    }

    static Game launch(boolean english) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controller.get().flagEnglish = english;
        return new Game(controller.setup());
    }

    static Model model(MainActivity activity) {
        try {
            Field field = MainActivity.class.getDeclaredField("model");
            field.setAccessible(true);
            return (Model) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes a database under the app's name for it whose dbversion row is stale. */
    static void seedStaleDatabase(String name) {
        Context context = RuntimeEnvironment.getApplication();
        context.getDatabasePath(name).getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        db.execSQL("CREATE TABLE dbversion (name TEXT, time TEXT)");
        db.execSQL("INSERT INTO dbversion VALUES ('release', 'stale')");
        db.close();
    }

    /** The time of the 'release' row in a database file's dbversion table. */
    static String release(File db) {
        SQLiteDatabase sqlDB = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = sqlDB.rawQuery("SELECT time FROM dbversion WHERE name = ?", new String[] { "release" })) {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            sqlDB.close();
        }
    }

    /** Answers the mode picker by pressing one of its buttons. */
    Game pick(int buttonId) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        dialogView dialog = Robolectric.buildActivity(dialogView.class, picker).setup().get();
        dialog.findViewById(buttonId).performClick();
        ShadowActivity answered = shadowOf(dialog);
        shadowOf(activity).receiveResult(picker, answered.getResultCode(), answered.getResultIntent());
        return this;
    }

    /** Puts the current word's letters in the order given, so they are dealt in that order. */
    Game deal(String... letters) {
        List<Hblock.Jaso> ordered = new ArrayList<>();
        for (String letter : letters) {
            for (Hblock.Jaso jaso : model.jasoArray) {
                if (jaso.jaso.equals(letter) && !ordered.contains(jaso)) {
                    ordered.add(jaso);
                    break;
                }
            }
        }
        model.jasoArray.clear();
        model.jasoArray.addAll(ordered);
        model.ndxJaso = 0;
        return this;
    }

    /** Makes the next block dealt a bomb of the kind given: "n", "v" or "h". */
    Game nextBomb(String kind) {
        Hblock.Jaso bomb = new Hblock.Jaso();
        bomb.jaso = "*";
        model.jasoArray.clear();
        model.jasoArray.add(bomb);
        model.ndxJaso = 0;
        model.lstBombType.clear();
        model.lstBombType.add(kind);
        return this;
    }

    /** Moves the word given to the front of the current mode's list, to be loaded next. */
    Game nextWord(String word) {
        List<Model.Eword> words = model.ewordlist.get(model.game_mode - 1);
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).word.equals(word)) words.add(model.cntWord, words.remove(i));
        }
        return this;
    }

    void press(int id) {
        activity.findViewById(id).performClick();
    }

    /** Presses a button that acts on touch down, then draws a frame. */
    void hold(int id) {
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        frame();
    }

    /** A touch on the board from one point to another: a tap when both are the same. */
    void swipe(float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
        frame();
    }

    /** Draws a frame of the board, as the device does after each step. */
    void frame() {
        view.draw(canvas);
    }

    /** One step of the game loop, then a frame. */
    void step(Model.Move move) {
        view.setFlagCommand();
        view.setGameCommand(move);
        frame();
    }

    /** Starts the game with the start button. */
    Game start() {
        press(R.id.bt_pause);
        frame();
        return this;
    }

    /** Steps down until the next block is dealt. */
    void drop() {
        for (int i = 0; i < 40 && model.isGameActive(); i++) {
            step(Model.Move.DOWN);
            if (model.activeBlock != null && model.activeBlock.getTopLeft().getY() == 0) return;
        }
    }

    /** Lets the game loop's handler run for a while. */
    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses a button of the dialog shown last and lets it answer. */
    static void answer(int whichButton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Puts a landed 2 x 2 letter block with the top-left cell given. */
    void put(int row, int col, String cho) {
        for (int y = row; y < row + 2; y++) {
            for (int x = col; x < col + 2; x++) model.setCellStatus(y, x, (byte) 2);
        }
        model.board[row][col].cho = cho;
        model.board[row][col].flagValid = true;
        model.board[row][col].flagReprsentive = true;
    }
}
