package com.sk.weichat.bean.event;

/**
 * The app went to the background (flag true) or came back.
 */
public class MessageEventBG {
    /**
     * True on going to the background, false on coming back.
     */
    public final boolean flag;

    public MessageEventBG(boolean flag) {
        this.flag = flag;
    }
}
