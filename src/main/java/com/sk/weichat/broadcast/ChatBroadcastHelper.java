package com.sk.weichat.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the chat screens that unread counts or the message list changed.
 */
public class ChatBroadcastHelper {
    /**
     * Receivers register these exact strings; changing one cuts them off without any error.
     */
    public static final String ACTION_UNREAD_CHANGED = "com.sk.weichat.action.unread_changed";
    public static final String ACTION_MESSAGE_LIST = "com.sk.weichat.action.message_list";

    /**
     * Only sends a signal; the receiver decides what to clear.
     */
    public static void clearUnread(Context ctx) {
        ctx.sendBroadcast(new Intent(ACTION_UNREAD_CHANGED));
    }

    public static void notifyUnreadChanged(Context ctx) {
        ctx.sendBroadcast(new Intent(ACTION_MESSAGE_LIST));
    }
}
