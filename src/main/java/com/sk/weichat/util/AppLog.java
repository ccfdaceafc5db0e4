package com.sk.weichat.util;

import android.util.Log;

/**
 * The app's log lines, under one tag unless a tag is given.
 */
public class AppLog {
    /**
     * The one-argument methods log under this tag. error has no form with a tag of its own.
     */
    private static final String TAG = "AppLog";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
