/*
 * Immutable event wrapping the rejecting ChatMessage in a public final field set once by the
 * constructor.
 */
package com.sk.weichat.call;

import com.sk.weichat.bean.message.ChatMessage;

/**
 * The peer rejected the call.
 */
public class CallRejectEvent {
    public final ChatMessage message;

    public CallRejectEvent(ChatMessage message) {
        this.message = message;
    }
}
