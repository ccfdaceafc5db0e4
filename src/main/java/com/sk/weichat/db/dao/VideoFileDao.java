/*
 * Saves one video's details as a row of the video_file table through the single shared instance;
 * save copies each VideoFile property into its own column.
 */
package com.sk.weichat.db.dao;

import android.content.ContentValues;

import com.sk.weichat.bean.VideoFile;
import com.sk.weichat.db.SQLiteHelper;

/**
 * The videos saved on the device, per owner.
 */
public class VideoFileDao {
    private static final VideoFileDao INSTANCE = new VideoFileDao();

    public static VideoFileDao getInstance() {
        return INSTANCE;
    }

    public void save(VideoFile file) {
        ContentValues values = new ContentValues();
        values.put("owner_id", file.getOwnerId());
        values.put("file_path", file.getFilePath());
        values.put("file_length", file.getFileLength());
        values.put("file_size", file.getFileSize());
        values.put("create_time", file.getCreateTime());
        // The returned row id is not read, so save tells its caller nothing about whether the row
        // was added.
        SQLiteHelper.getInstance().getWritableDatabase().insert("video_file", null, values);
    }
}
