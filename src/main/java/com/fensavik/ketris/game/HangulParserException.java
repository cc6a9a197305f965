/*
 * Checked exception thrown by HangulParser calls; Hblock catches it and prints the stack trace.
 */
package com.fensavik.ketris.game;

public class HangulParserException extends Exception {
    public HangulParserException() {
        super();
    }

    public HangulParserException(String message) {
        super(message);
    }
}
