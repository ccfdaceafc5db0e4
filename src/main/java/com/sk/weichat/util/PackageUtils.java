package com.sk.weichat.util;

import android.content.Context;
import android.provider.Settings;

/**
 * What the app is allowed to do on this device.
 */
public class PackageUtils {

    /**
     * Whether the app may draw windows over other apps (the floating call window).
     */
    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
