package com.sk.weichat.call;

import android.content.Intent;
import android.os.Build;

/**
 * Screen sharing in calls: whether the device can share its screen, and, for the meeting SDK,
 * the screen that asks the user for the capture permission and the granted capture.
 */
public class CallUtils {
    /**
     * Static, so it outlives screens; clear it when that screen goes away.
     */
    private static Runnable screenPermissionCallback;
    private static Intent screenCaptureResult;

    public static boolean isScreenShareSupported() {
        // Lollipop (API 21) added the screen-capture API that sharing needs.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The screen that asks for the capture permission when sharing starts.
     */
    public static void setScreenPermissionCallback(Runnable callback) {
        screenPermissionCallback = callback;
    }

    /**
     * Also drops the granted capture, so a later share must ask for permission again.
     */
    public static void clearScreenPermissionCallback() {
        screenPermissionCallback = null;
        screenCaptureResult = null;
    }

    public static void setScreenCaptureResult(Intent data) {
        screenCaptureResult = data;
    }
}
