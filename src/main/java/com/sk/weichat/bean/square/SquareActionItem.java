package com.sk.weichat.bean.square;

/**
 * A tile of the square: its icon, label, badge number and what a tap does.
 */
public class SquareActionItem {
    /**
     * Android resource ids, not the image or text itself.
     */
    private final int imageRes;
    private final int textRes;
    /**
     * The badge count and the only mutable field; it starts at 0.
     */
    private int number;
    public final Runnable onClickCallback;

    public SquareActionItem(int imageRes, int textRes, Runnable onClickCallback) {
        this.imageRes = imageRes;
        this.textRes = textRes;
        this.onClickCallback = onClickCallback;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
