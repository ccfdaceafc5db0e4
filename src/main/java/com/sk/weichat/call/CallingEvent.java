package com.sk.weichat.call;

import com.sk.weichat.bean.message.ChatMessage;

/**
 * A call message from the peer (type 123: it got the invite).
 */
public class CallingEvent {
    /**
     * Type 123 means the peer's device got the invite.
     */
    public final ChatMessage message;

    public CallingEvent(ChatMessage message) {
        this.message = message;
    }
}
