package com.sk.weichat;

import android.util.Log;

/**
 * Logs failures and paths the code does not expect to take.
 */
public class AppLogger {
    private static final String TAG = "AppLogger";

    public static void logMessage(String message) {
        Log.i(TAG, message);
    }

    public static void logException(Throwable throwable) {
        // Logged with an empty message.
        error("", throwable);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    /**
     * Logs where it was called from: the class, method and line of its caller.
     */
    public static void trace() {
        // Index 0 is trace itself, so index 1 is whoever called it.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.w(TAG, "reached " + caller);
    }
}
