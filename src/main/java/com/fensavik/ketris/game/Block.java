package com.fensavik.ketris.game;

import java.io.Serializable;

/**
 * The falling block: two cells wide and tall, in one frame. Its cells hold 1 on the field while it
 * falls and the static value once it lands.
 */
public class Block implements Serializable {
    private static final byte[][] SHAPE = { { 1, 1 }, { 1, 1 } };
    private static final byte STATIC_VALUE = 2;
    private static final int COLOR = 0xff5dbb63;

    private int frame = 0;
    private Point topLeft;

    private Block(Point topLeft) {
        this.topLeft = topLeft;
    }

    /**
     * A new block starts in row 0, in the middle of the board.
     */
    public static Block createBlock() {
        return new Block(new Point((Model.NUM_COLS - SHAPE[0].length) / 2, 0));
    }

    public Point getTopLeft() {
        return topLeft;
    }

    public int getFrame() {
        return frame;
    }

    public int getFramesCount() {
        return 1;
    }

    public byte[][] getShape(int frame) {
        return SHAPE;
    }

    public void setState(int frame, Point topLeft) {
        this.frame = frame;
        this.topLeft = new Point(topLeft);
    }

    public byte getStaticValue() {
        return STATIC_VALUE;
    }

    public int getColor() {
        return COLOR;
    }
}
