/*
 * Holds one TextView; setPhmListView binds and clears it and must be called before
 * setPhmListViewText.
 */
package com.fensavik.ketris.game;

import android.widget.TextView;

public class PhmListView   {
    TextView PhmListView;

    public void setPhmListView(TextView phmView) {
        PhmListView = phmView;
        PhmListView.setText("");
    }
    public void setPhmListViewText(String phmText) {
        PhmListView.setText(phmText);
    }
}
