/*
 * Opens the app's SQLite file and creates its four tables on first use; the DAO classes share the
 * one helper returned by getInstance.
 */
package com.sk.weichat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sk.weichat.MyApplication;

/**
 * The app's local database (messages and the other data the DAO classes keep).
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "weichat.db";
    private static final int DB_VERSION = 1;
    private static SQLiteHelper instance;
    private final Context context;

    private SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized SQLiteHelper getInstance() {
        // A new helper is made when none exists or when the application object it was built on is
        // no longer the current one.
        if (instance == null || instance.context != MyApplication.getInstance()) {
            instance = new SQLiteHelper(MyApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE key on owner, friend and packet id is what lets ChatMessageDao ignore a
        // repeated message.
        db.execSQL("CREATE TABLE chat_message (owner_id TEXT NOT NULL, friend_id TEXT NOT NULL,"
                + " packet_id TEXT NOT NULL, type INTEGER, from_user_id TEXT, from_user_name TEXT,"
                + " to_user_id TEXT, content TEXT, file_path TEXT, time_send INTEGER,"
                + " message_state INTEGER, UNIQUE (owner_id, friend_id, packet_id))");
        // The primary key on owner and user lets FriendDao replace the row when the same user is
        // saved again; data holds the JSON of the whole object.
        db.execSQL("CREATE TABLE friend (owner_id TEXT NOT NULL, user_id TEXT NOT NULL,"
                + " room_flag INTEGER, status INTEGER, data TEXT, PRIMARY KEY (owner_id, user_id))");
        db.execSQL("CREATE TABLE new_friend_message (owner_id TEXT NOT NULL, user_id TEXT NOT NULL,"
                + " time_send INTEGER, is_read INTEGER, data TEXT, PRIMARY KEY (owner_id, user_id))");
        db.execSQL("CREATE TABLE video_file (owner_id TEXT NOT NULL, file_path TEXT, file_length INTEGER,"
                + " file_size INTEGER, create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
