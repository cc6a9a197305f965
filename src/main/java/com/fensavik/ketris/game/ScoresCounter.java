package com.fensavik.ketris.game;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Counts the lines (one a word found) and the brick-wall missions, and shows the score on the
 * score button. The best lines per mode are kept here for MainActivity to show and save.
 */
public class ScoresCounter {
    private static final String TAG_LINES = "lines";
    private static final String TAG_MISSIONS = "missions";
    /** One brick is laid a word, so the wall of 64 bricks stands at the 64th word. */
    private static final int BRICK_WALL_LINES = 64;
    private static final int MISSION_SCORES = 100;

    public int game_mode = 0;
    public int highLines = 0;
    public int highLines1 = 0;
    public int highLines2 = 0;
    public int highLines3 = 0;

    private final TextView scoresView;
    private final String scoresFormat;
    private int lines = 0;
    private int missions = 0;

    public ScoresCounter(TextView highScoresView, String highScoresFormat, TextView scoresView, String scoresFormat) {
        this.scoresView = scoresView;
        this.scoresFormat = scoresFormat;
        updateScoresView();
    }

    public void reset() {
        lines = 0;
        missions = 0;
        updateScoresView();
    }

    public void addLine() {
        lines++;
        updateScoresView();
    }

    public boolean isBrick64() {
        return lines == BRICK_WALL_LINES;
    }

    public void increaseMissionCompletionCount() {
        missions++;
        updateScoresView();
    }

    public int getLines() {
        return lines;
    }

    public int getScores() {
        return lines + missions * MISSION_SCORES;
    }

    public void storeTo(Bundle bundle) {
        bundle.putInt(TAG_LINES, lines);
        bundle.putInt(TAG_MISSIONS, missions);
    }

    public void restoreFrom(Bundle bundle) {
        lines = bundle.getInt(TAG_LINES);
        missions = bundle.getInt(TAG_MISSIONS);
        updateScoresView();
    }

    private void updateScoresView() {
        scoresView.setText(String.format(scoresFormat, getScores()));
    }
}
