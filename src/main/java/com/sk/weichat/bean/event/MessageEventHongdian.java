package com.sk.weichat.bean.event;

/**
 * The count of the circle's red dot (new praises and comments); 0 clears it.
 */
public class MessageEventHongdian {
    /**
     * Zero means clear the dot rather than show a zero badge.
     */
    public final int number;

    public MessageEventHongdian(int number) {
        this.number = number;
    }
}
