package com.sk.weichat.util.log;

import com.sk.weichat.util.AppLog;

/**
 * Debug log lines, written through AppLog under this class's tag unless a tag is given.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    /**
     * Always logs under the fixed "LogUtils" tag, so callers cannot be told apart by tag.
     */
    public static void log(String message) {
        AppLog.debug(TAG, message);
    }

    public static void log(String tag, String message) {
        AppLog.debug(tag, message);
    }
}
