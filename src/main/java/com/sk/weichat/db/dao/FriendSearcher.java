package com.sk.weichat.db.dao;

import com.sk.weichat.bean.Friend;

import java.util.Locale;

/**
 * Finds friends and rooms by a search key, beyond a plain nickname match.
 */
public class FriendSearcher {
    /**
     * Holds no state, so one instance serves every caller.
     */
    private static final FriendSearcher INSTANCE = new FriendSearcher();

    public static FriendSearcher getInstance() {
        return INSTANCE;
    }

    /**
     * The friend's name that holds the key, ignoring case (remark name first, then nickname), or
     * null when neither does.
     */
    public String match(Friend friend, String key) {
        // Locale.ROOT keeps case mapping the same on every device locale. The key must not be
        // null, and an empty key matches any name that is not null.
        String lowerKey = key.toLowerCase(Locale.ROOT);
        // The remark name is tried first, so it wins when both names contain the key.
        for (String name : new String[]{friend.getRemarkName(), friend.getNickName()}) {
            if (name != null && name.toLowerCase(Locale.ROOT).contains(lowerKey)) {
                return name;
            }
        }
        return null;
    }
}
