/*
 * Thin holder for one TextView: setMessageView binds the view and clears it, and the other setters
 * forward text, visibility and typeface to it, so binding must happen before any of them.
 */
package com.fensavik.ketris.game;

import android.graphics.Typeface;
import android.widget.TextView;

public class MessageView {

    TextView MessageView;

    public void setMessageView(TextView msgView) {
        MessageView = msgView;
        MessageView.setText("");
    }
    public void setMessageViewText(String msg) {
        MessageView.setText(msg);
    }
    public void setMessageViewText(CharSequence  msg) {
        MessageView.setText(msg);
    }
    public void setMessageViewVisibility(int msgStatus) { MessageView.setVisibility(msgStatus);}
    public void setMessageViewTypeface(Typeface face) {
        MessageView.setTypeface(face);
    }
}
