package com.fensavik.ketris;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fensavik.ketris.game.dialogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, which stands in for the device, and plays the device's part:
 * it answers the mode picker, presses the start button, runs the game loop for some ticks and
 * draws the screen each tick; -Dkorean=true starts the Korean build. Run it with the README's
 * start command: mvn -q test -Dtest=Launcher -Dmode=PlayMode -Dticks=40
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private static final int TICK_MILLIS = 500;

    @Test
    public void run() throws Exception {
        String mode = System.getProperty("mode", "PlayMode");
        int ticks = Integer.getInteger("ticks", 40);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controller.get().flagEnglish = !Boolean.getBoolean("korean");
        MainActivity activity = controller.setup().get();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        dialogView dialog = Robolectric.buildActivity(dialogView.class, picker).setup().get();
        int button = mode.equals("GameMode") ? R.id.btnGame
                : mode.equals("ChallengeMode") ? R.id.btnChallenge : R.id.btnToy;
        dialog.findViewById(button).performClick();
        ShadowActivity answered = shadowOf(dialog);
        shadowOf(activity).receiveResult(picker, answered.getResultCode(), answered.getResultIntent());

        activity.findViewById(R.id.bt_pause).performClick();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int tick = 0; tick < ticks; tick++) {
            Thread.sleep(TICK_MILLIS);      // the game loop times its steps by the wall clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MILLIS));
            screen.draw(new Canvas(bitmap));
        }

        System.out.println("title:   " + activity.getTitle());
        System.out.println("clue:    " + text(activity, R.id.clue_msg));
        System.out.println("score:   " + text(activity, R.id.hint_and_score));
        System.out.println("best:    " + text(activity, R.id.restart_and_best_score));
        System.out.println("message: " + text(activity, R.id.message));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen:  target/screen.png");
    }

    private static String text(MainActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view.isShown() ? view.getText().toString().replace('\n', ' ') : "(hidden)";
    }
}
