package com.sk.weichat.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback on the main thread after a delay, handing it the host it was started from.
 */
public class DelayHelper {

    public interface Callback<T> {
        void apply(T host) throws Exception;
    }

    public static <T> void runDelayed(T host, Callback<T> callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                callback.apply(host);
            } catch (Exception e) {
                AppLog.error("delayed task failed: " + e);
            }
        }, delayMillis);
    }
}
