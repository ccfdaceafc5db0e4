package com.sk.weichat.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.google.gson.Gson;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.db.SQLiteHelper;
import com.sk.weichat.ui.base.ApiConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The owner's friends, public numbers and rooms in the local database: one row per (owner,
 * userId), the whole Friend kept as JSON beside the columns that the queries select on.
 */
public class FriendDao {
    /**
     * The status values the columns are queried by; they must match what Friend's status holds.
     */
    public static final int STATUS_FRIEND = 2;
    public static final int STATUS_PUBLIC_NUMBER = 8;
    private static FriendDao instance;
    /**
     * The whole Friend lives in data; owner_id, user_id, room_flag and status are copies kept only
     * for the queries.
     */
    private final Gson gson = new Gson();

    public static synchronized FriendDao getInstance() {
        if (instance == null) {
            instance = new FriendDao();
        }
        return instance;
    }

    /**
     * Stores the friend in its owner's list, replacing the row of the same userId.
     */
    public void saveFriend(Friend friend) {
        // The copied columns are taken from the Friend itself, so they always match the JSON
        // written beside them.
        ContentValues values = new ContentValues();
        values.put("owner_id", friend.getOwnerId());
        values.put("user_id", friend.getUserId());
        values.put("room_flag", friend.getRoomFlag());
        values.put("status", friend.getStatus());
        values.put("data", gson.toJson(friend));
        // REPLACE deletes and reinserts on the (owner, user) key, so the row gets a new rowid and
        // moves to the end of the rowid order the queries use.
        SQLiteHelper.getInstance().getWritableDatabase()
                .insertWithOnConflict("friend", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Friend getFriend(String ownerId, String userId) {
        // At most one row, by the primary key.
        List<Friend> found = query("owner_id = ? AND user_id = ?", ownerId, userId);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The owner's friends and public numbers (no rooms, no strangers).
     */
    public List<Friend> getAllFriends(String ownerId) {
        // The status values are bound as strings; the INTEGER column's affinity makes SQLite
        // compare them as numbers.
        return query("owner_id = ? AND room_flag = 0 AND status IN (?, ?)", ownerId,
                String.valueOf(STATUS_FRIEND), String.valueOf(STATUS_PUBLIC_NUMBER));
    }

    /**
     * The owner's rooms.
     */
    public List<Friend> getFriends(String ownerId) {
        // Every row with a room flag set, whatever its status.
        return query("owner_id = ? AND room_flag != 0", ownerId);
    }

    public List<Friend> getPublicNumbers(String ownerId) {
        return query("owner_id = ? AND room_flag = 0 AND status = ?", ownerId,
                String.valueOf(STATUS_PUBLIC_NUMBER));
    }

    /**
     * A conversation partner for the logged-in user that is not (yet) among the stored friends;
     * it is not stored.
     */
    public Friend createFriend(String userId, String nickName) {
        Friend friend = new Friend();
        // Owned by whoever is logged in now, not by a passed owner.
        friend.setOwnerId(ApiConfig.getInstance(MyApplication.getInstance()).getSelf().getUserId());
        friend.setUserId(userId);
        friend.setNickName(nickName);
        return friend;
    }

    public void updateFriendStatus(String ownerId, String userId, int status) {
        // Read, change, save: the whole JSON is rewritten, so fields changed elsewhere in between
        // are lost.
        Friend friend = getFriend(ownerId, userId);
        if (friend != null) {
            friend.setStatus(status);
            saveFriend(friend);
        }
    }

    public void deleteFriend(String ownerId, String userId) {
        SQLiteHelper.getInstance().getWritableDatabase()
                .delete("friend", "owner_id = ? AND user_id = ?", new String[]{ownerId, userId});
    }

    /**
     * Clears the unread count of the owner's conversation with userId.
     */
    public void markUserMessageRead(String ownerId, String userId) {
        Friend friend = getFriend(ownerId, userId);
        if (friend != null) {
            // Moves this friend to the end of the stored order, as every save does.
            friend.setUnReadNum(0);
            saveFriend(friend);
        }
    }

    /**
     * Makes message the last one shown for the owner's conversation with userId.
     */
    public void updateLastChatMessage(String ownerId, String userId, ChatMessage message) {
        Friend friend = getFriend(ownerId, userId);
        if (friend != null) {
            friend.setContent(message.getContent());
            friend.setTimeSend(message.getTimeSend());
            saveFriend(friend);
        }
    }

    /**
     * Stores the room among the owner's rooms; the callback hears of it on the handler.
     */
    public void joinRoom(Handler handler, String ownerId, MucRoom room, MucJoinCallback callback) {
        // A single room goes through the same path, so the callback sees progress 1 of 1, then
        // success.
        joinRooms(handler, ownerId, Collections.singletonList(room), callback);
    }

    /**
     * Stores each room among the owner's rooms (status friend, roomFlag 1); the callback hears the
     * progress after each room and the success at the end, on the handler.
     */
    public void joinRooms(Handler handler, String ownerId, List<MucRoom> rooms, MucJoinCallback callback) {
        // Saves run on the calling thread; only the callbacks go to the handler.
        for (int i = 0; i < rooms.size(); i++) {
            MucRoom room = rooms.get(i);
            Friend friend = new Friend();
            friend.setOwnerId(ownerId);
            friend.setUserId(room.getJid());
            friend.setNickName(room.getName());
            friend.setDescription(room.getDesc());
            friend.setRoomId(room.getId());
            friend.setRoomCreateUserId(room.getUserId());
            friend.setIsSecretGroup(room.getIsSecretGroup());
            friend.setRoomFlag(1);
            friend.setStatus(STATUS_FRIEND);
            saveFriend(friend);
            // A copy the lambda can capture: i itself changes.
            int progress = i + 1;
            // Posted in order, so the handler delivers 1..n before the success posted last; an
            // empty list yields only onSuccess.
            handler.post(() -> callback.onProgress(progress, rooms.size()));
        }
        handler.post(callback::onSuccess);
    }

    private List<Friend> query(String selection, String... args) {
        List<Friend> friends = new ArrayList<>();
        try (Cursor c = SQLiteHelper.getInstance().getReadableDatabase()
                .query("friend", new String[]{"data"}, selection, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                // Only the JSON is read back; the columns serve the selection alone.
                friends.add(gson.fromJson(c.getString(0), Friend.class));
            }
        }
        return friends;
    }
}
