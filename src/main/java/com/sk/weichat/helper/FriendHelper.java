package com.sk.weichat.helper;

import com.sk.weichat.db.dao.FriendDao;

/**
 * Keeps the owner's local friend list in step with a relation the server has just changed.
 */
public class FriendHelper {

    /**
     * ContactsFragment lists only STATUS_FRIEND rows, so this status is what shows the user there.
     */
    public static void onFriendAdded(String ownerId, String userId) {
        FriendDao.getInstance().updateFriendStatus(ownerId, userId, FriendDao.STATUS_FRIEND);
    }

    public static void onFriendRemoved(String ownerId, String userId) {
        FriendDao.getInstance().deleteFriend(ownerId, userId);
    }
}
