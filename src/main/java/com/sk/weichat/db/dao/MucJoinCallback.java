package com.sk.weichat.db.dao;

/**
 * Told, on the caller's handler, how FriendDao's joining of rooms goes.
 */
public interface MucJoinCallback {
    /**
     * All rooms are joined.
     */
    void onSuccess();

    /**
     * The first progress rooms out of max are joined.
     */
    void onProgress(int progress, int max);
}
