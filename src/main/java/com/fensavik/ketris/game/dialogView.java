/*
 * Full-screen menu activity showing an info image and three buttons; each button finishes with
 * RESULT_OK and a data URI naming the chosen mode, which the launching activity reads. The
 * launcher's flagEnglish extra swaps the image and button drawables for English ones.
 */
package com.fensavik.ketris.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.fensavik.ketris.R;

public class dialogView extends AppCompatActivity {
    Button btn_challenge;
    Button btn_game;
    Button btn_toy;
    String msg = "";
    boolean flagEnglish = false;
    VideoView videoView;
    ImageView viewInfoBoard;

    @SuppressLint("Range")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        super.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_layout);

        // Orientation is fixed to sensor portrait only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getExtras() is null when the intent has no extras, so the launcher must supply a bundle;
        // a missing key reads as false.
        flagEnglish = getIntent().getExtras().getBoolean("flagEnglish");


        viewInfoBoard = (ImageView) findViewById(R.id.vwGameInfo);
        // English drawables replace the layout's defaults only when flagEnglish is set.
        if (flagEnglish)
        {
            viewInfoBoard.setImageDrawable(getResources().getDrawable(R.drawable.info_and_menu_en));
        }

        btn_toy = (Button) findViewById(R.id.btnToy);
        if (flagEnglish)
        {
            btn_toy.setBackground(getResources().getDrawable(R.drawable.button7_en));
        }
        btn_toy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //다른 값을 가져와야 할 경우 이곳에서 intent.putExtra("이름",값);으로 추가해주면 된다.
                Intent intent = new Intent();
                // The caller tells the modes apart by this data string: "PlayMode" here,
                // "GameMode" and "ChallengeMode" on the other buttons. Leaving with Back instead
                // returns RESULT_CANCELED with no data.
                intent.setData(Uri.parse("PlayMode"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btn_game = (Button) findViewById(R.id.btnGame);
        if (flagEnglish)
        {
            btn_game.setBackground(getResources().getDrawable(R.drawable.button8_en));
        }
        btn_game.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //다른 값을 가져와야 할 경우 이곳에서 intent.putExtra("이름",값);으로 추가해주면 된다.
                Intent intent = new Intent();
                intent.setData(Uri.parse("GameMode"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btn_challenge = (Button) findViewById(R.id.btnChallenge);
        if (flagEnglish)
        {
            btn_challenge.setBackground(getResources().getDrawable(R.drawable.button9_en));
        }
        btn_challenge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //다른 값을 가져와야 할 경우 이곳에서 intent.putExtra("이름",값);으로 추가해주면 된다.
                Intent intent = new Intent();
                intent.setData(Uri.parse("ChallengeMode"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });


    }

}
