package com.sk.weichat.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The owner's new-friend list in the local database: one row per other user, holding the last
 * request or reply (as JSON) and whether the owner has seen it.
 */
public class NewFriendMessageDao {
    private static NewFriendMessageDao instance;
    /**
     * Each row's message is kept whole as JSON; owner_id, user_id and time_send are copies for
     * selecting and ordering.
     */
    private final Gson gson = new Gson();

    public static synchronized NewFriendMessageDao getInstance() {
        if (instance == null) {
            instance = new NewFriendMessageDao();
        }
        return instance;
    }

    /**
     * Makes message the row of its user in its owner's list, not yet seen.
     */
    public void insert(NewFriendMessage message) {
        // REPLACE on the (owner, user) key: an existing row is overwritten and marked unseen
        // again.
        ContentValues values = new ContentValues();
        values.put("owner_id", message.getOwnerId());
        values.put("user_id", message.getUserId());
        values.put("time_send", message.getTimeSend());
        values.put("is_read", 0);
        values.put("data", gson.toJson(message));
        SQLiteHelper.getInstance().getWritableDatabase()
                .insertWithOnConflict("new_friend_message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Goes through insert, so the row becomes unseen again.
     */
    public void createOrUpdate(NewFriendMessage message, int state) {
        message.setState(state);
        insert(message);
    }

    /**
     * The owner's rows, newest first.
     */
    public List<NewFriendMessage> getAllNewFriendMessages(String ownerId) {
        return query("owner_id = ?", ownerId);
    }

    /**
     * Selects by user id alone, so the rows of every owner that has this user change; rewrite
     * keeps each row's seen flag.
     */
    public void updateState(String userId, int state) {
        for (NewFriendMessage message : query("user_id = ?", userId)) {
            message.setState(state);
            rewrite(message);
        }
    }

    /**
     * The new send time goes into the column too, so the order follows it.
     */
    public void updateLastContent(String userId, String content, long timeSend) {
        for (NewFriendMessage message : query("user_id = ?", userId)) {
            message.setContent(content);
            message.setTimeSend(timeSend);
            rewrite(message);
        }
    }

    /**
     * Sets only the flag; the stored messages are left as they are.
     */
    public void markAllRead(String ownerId) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        SQLiteHelper.getInstance().getWritableDatabase()
                .update("new_friend_message", values, "owner_id = ?", new String[]{ownerId});
    }

    /**
     * The unread count is the number of rows not yet seen, so resetting it marks them all seen.
     */
    public void resetUnreadCount(String ownerId) {
        markAllRead(ownerId);
    }

    /**
     * Stores the changed message in its row, leaving whether it was seen.
     */
    private void rewrite(NewFriendMessage message) {
        // Only time_send and data are set; is_read is not touched.
        ContentValues values = new ContentValues();
        values.put("time_send", message.getTimeSend());
        values.put("data", gson.toJson(message));
        SQLiteHelper.getInstance().getWritableDatabase().update("new_friend_message", values,
                "owner_id = ? AND user_id = ?", new String[]{message.getOwnerId(), message.getUserId()});
    }

    private List<NewFriendMessage> query(String selection, String arg) {
        List<NewFriendMessage> messages = new ArrayList<>();
        try (Cursor c = SQLiteHelper.getInstance().getReadableDatabase().query("new_friend_message",
                new String[]{"data"}, selection, new String[]{arg}, null, null, "time_send DESC")) {
            while (c.moveToNext()) {
                messages.add(gson.fromJson(c.getString(0), NewFriendMessage.class));
            }
        }
        return messages;
    }
}
