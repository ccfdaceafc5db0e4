/*
 * Holds the string keys under which the live screens put and read intent extras; sender and
 * receiver must use the same constant, and the class cannot be instantiated.
 */
package com.sk.weichat.ui.live;

/** Intent extras of the live room screens. */
public final class LiveConstants {
    public static final String EXTRA_PUSH_URL = "push_url";
    public static final String EXTRA_PULL_URL = "pull_url";
    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_ROOM_JID = "room_jid";
    public static final String EXTRA_ROOM_NAME = "room_name";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ROOM_NOTICE = "room_notice";

    private LiveConstants() {
    }
}
