package com.sk.weichat.call;

/**
 * A finished call to note in the conversation with userId: the message type, its text and the
 * call's length in seconds.
 */
public class CallRecordEvent {
    public final int type;
    /**
     * The peer, which selects the conversation to note the call in.
     */
    public final String userId;
    public final String content;
    /**
     * Whole seconds, as an int.
     */
    public final int spendTime;

    public CallRecordEvent(int type, String userId, String content, int spendTime) {
        this.type = type;
        this.userId = userId;
        this.content = content;
        this.spendTime = spendTime;
    }
}
