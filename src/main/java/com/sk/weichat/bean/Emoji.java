package com.sk.weichat.bean;

/**
 * An emoji with how often the user has sent it; EmojiComp orders them by that count.
 */
public class Emoji {
    /**
     * 0 until set, the same as an emoji never sent.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
