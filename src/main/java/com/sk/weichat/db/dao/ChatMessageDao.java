package com.sk.weichat.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat messages in the local database, one conversation per (owner, friend) pair.
 */
public class ChatMessageDao {
    /**
     * Every column, and the row id as _id.
     */
    private static final String[] COLUMNS = {"rowid AS _id", "*"};
    /**
     * Stateless; every call reads the current helper, so one shared instance is enough.
     */
    private static ChatMessageDao instance;

    public static synchronized ChatMessageDao getInstance() {
        if (instance == null) {
            instance = new ChatMessageDao();
        }
        return instance;
    }

    /**
     * Stores a message in the owner's conversation with friendId; false when it is already there.
     */
    public boolean saveNewMessage(String ownerId, String friendId, ChatMessage message) {
        // Every stored column is written; the row id is left to SQLite.
        ContentValues values = new ContentValues();
        values.put("owner_id", ownerId);
        values.put("friend_id", friendId);
        values.put("packet_id", message.getPacketId());
        values.put("type", message.getType());
        values.put("from_user_id", message.getFromUserId());
        values.put("from_user_name", message.getFromUserName());
        values.put("to_user_id", message.getToUserId());
        values.put("content", message.getContent());
        values.put("file_path", message.getFilePath());
        values.put("time_send", message.getTimeSend());
        values.put("message_state", message.getMessageState());
        SQLiteDatabase db = SQLiteHelper.getInstance().getWritableDatabase();
        // CONFLICT_IGNORE leaves an existing row with the same (owner, friend, packet id)
        // untouched and returns -1, hence false.
        return db.insertWithOnConflict("chat_message", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * The message with this packet id in the owner's conversation with friendId, or null.
     */
    public ChatMessage findMsgById(String ownerId, String friendId, String packetId) {
        SQLiteDatabase db = SQLiteHelper.getInstance().getReadableDatabase();
        // COLUMNS adds _id, which read needs.
        try (Cursor c = db.query("chat_message", COLUMNS, "owner_id = ? AND friend_id = ? AND packet_id = ?",
                new String[]{ownerId, friendId, packetId}, null, null, null)) {
            // Only the first row; the unique key allows no second.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    /**
     * The owner's conversation with friendId, oldest first.
     */
    public List<ChatMessage> getMessages(String ownerId, String friendId) {
        List<ChatMessage> messages = new ArrayList<>();
        SQLiteDatabase db = SQLiteHelper.getInstance().getReadableDatabase();
        // Messages with equal send times keep the order they were stored in, through rowid.
        try (Cursor c = db.query("chat_message", COLUMNS, "owner_id = ? AND friend_id = ?",
                new String[]{ownerId, friendId}, null, null, "time_send, rowid")) {
            while (c.moveToNext()) {
                messages.add(read(c));
            }
        }
        return messages;
    }

    /**
     * The notices of the owner's conversation with friendId: the messages the conversation itself
     * (the group) sent, such as merge applications; oldest first.
     */
    public List<ChatMessage> getGroupNotifies(String ownerId, String friendId) {
        List<ChatMessage> notices = new ArrayList<>();
        // Filtered in memory from the full conversation: the notices are the messages whose sender
        // is the conversation's own id.
        for (ChatMessage message : getMessages(ownerId, friendId)) {
            if (friendId.equals(message.getFromUserId())) {
                notices.add(message);
            }
        }
        return notices;
    }

    /**
     * Replaces the content of a stored message.
     */
    public void updateMessageContent(String ownerId, String friendId, String packetId, String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        // No row changes when the packet id is not stored.
        SQLiteHelper.getInstance().getWritableDatabase().update("chat_message", values,
                "owner_id = ? AND friend_id = ? AND packet_id = ?", new String[]{ownerId, friendId, packetId});
    }

    /**
     * Removes the message with this packet id from the owner's conversation with friendId.
     */
    public void deleteMessage(String ownerId, String friendId, String packetId) {
        SQLiteHelper.getInstance().getWritableDatabase().delete("chat_message",
                "owner_id = ? AND friend_id = ? AND packet_id = ?", new String[]{ownerId, friendId, packetId});
    }

    /**
     * Records where the file of the stored message with this row id was downloaded to (downloaded
     * false: it is not there any more).
     */
    public void updateDownloadState(String ownerId, String friendId, int id, boolean downloaded, String filePath) {
        ContentValues values = new ContentValues();
        // Not downloaded clears the path to NULL.
        values.put("file_path", downloaded ? filePath : null);
        // The id is the message's _id, that is the rowid read gave it.
        SQLiteHelper.getInstance().getWritableDatabase().update("chat_message", values,
                "owner_id = ? AND friend_id = ? AND rowid = ?", new String[]{ownerId, friendId, String.valueOf(id)});
    }

    /**
     * Expects a cursor over COLUMNS: a column missing by name throws.
     */
    private static ChatMessage read(Cursor c) {
        ChatMessage message = new ChatMessage();
        message.set_id(c.getInt(c.getColumnIndexOrThrow("_id")));
        message.setPacketId(c.getString(c.getColumnIndexOrThrow("packet_id")));
        message.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        message.setFromUserId(c.getString(c.getColumnIndexOrThrow("from_user_id")));
        message.setFromUserName(c.getString(c.getColumnIndexOrThrow("from_user_name")));
        message.setToUserId(c.getString(c.getColumnIndexOrThrow("to_user_id")));
        message.setContent(c.getString(c.getColumnIndexOrThrow("content")));
        message.setFilePath(c.getString(c.getColumnIndexOrThrow("file_path")));
        // Read as long: the send time is too big for an int.
        message.setTimeSend(c.getLong(c.getColumnIndexOrThrow("time_send")));
        message.setMessageState(c.getInt(c.getColumnIndexOrThrow("message_state")));
        return message;
    }
}
