package com.sk.weichat.bean.event;

/**
 * A public message was praised (isPraise) or its praise was cancelled.
 */
public class EventPraiseUpdate {
    public final String messageId;
    /**
     * True for a new praise, false when the user cancelled one.
     */
    public final boolean isPraise;

    public EventPraiseUpdate(String messageId, boolean isPraise) {
        this.messageId = messageId;
        this.isPraise = isPraise;
    }
}
