package com.sk.weichat.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.sk.weichat.AppLogger;

import java.lang.ref.WeakReference;

/**
 * Runs slow work off the main thread and hands results back to a screen (activity or fragment)
 * on the main thread, now or after a delay, unless the screen is gone by then.
 */
public final class DelayHelper {
    /**
     * Callbacks are posted to the main looper, whichever thread calls post.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DelayHelper() {
    }

    public interface Callback<T> {
        void apply(T t) throws Exception;
    }

    public interface Body<T> {
        void apply(Task<T> task) throws Exception;
    }

    /**
     * Hands results of the work back to the host on the main thread.
     */
    public static class Task<T> {
        /**
         * A weak reference, so a pending post does not keep a closed activity or fragment in
         * memory.
         */
        private final WeakReference<T> host;
        private final Callback<Throwable> onError;

        Task(T host, Callback<Throwable> onError) {
            this.host = new WeakReference<>(host);
            this.onError = onError;
        }

        public void post(Callback<T> callback, long delayMillis) {
            MAIN.postDelayed(() -> {
                // The host is checked when the callback runs, not when it was posted. The callback
                // is dropped silently if the host was collected, if an activity is finishing, or
                // if a fragment is no longer added.
                T h = host.get();
                if (h != null && !isGone(h)) {
                    try {
                        // Only an Exception goes to onError, here on the main thread; an Error
                        // thrown by the callback is not caught.
                        callback.apply(h);
                    } catch (Exception e) {
                        fail(onError, e);
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * Runs body on a worker thread; an exception it throws goes to onError.
     */
    public static <T> void run(T host, Callback<Throwable> onError, Body<T> body) {
        Task<T> task = new Task<>(host, onError);
        ThreadPool.getInstance().execute(() -> {
            try {
                // The body gets the task so it can post its results back; it may post several
                // times, or never.
                body.apply(task);
            } catch (Throwable e) {
                // Every Throwable from the body is caught, and onError then runs on the worker
                // thread, not the main one.
                fail(onError, e);
            }
        });
    }

    /**
     * Runs callback with the host on the main thread.
     */
    public static <T> void run(T host, Callback<T> callback) {
        new Task<>(host, null).post(callback, 0);
    }

    /**
     * Runs callback with the host on the main thread after the delay.
     */
    public static <T> void runDelayed(T host, Callback<T> callback, long delayMillis) {
        new Task<>(host, null).post(callback, delayMillis);
    }

    private static boolean isGone(Object host) {
        return host instanceof Activity && ((Activity) host).isFinishing()
                || host instanceof Fragment && !((Fragment) host).isAdded();
    }

    private static void fail(Callback<Throwable> onError, Throwable e) {
        // With no onError the failure is only logged. An exception thrown by onError itself is
        // logged too and never rethrown.
        if (onError == null) {
            AppLogger.error("DelayHelper", e);
            return;
        }
        try {
            onError.apply(e);
        } catch (Exception again) {
            AppLogger.error("DelayHelper", again);
        }
    }
}
