package com.sk.weichat.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * What is installed on this device, and what the app is allowed to do there.
 */
public class PackageUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        // A package this app is not allowed to see counts as not installed.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the app may draw windows over other apps (the floating call window).
     */
    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists from API level 23 on.
        return Settings.canDrawOverlays(context);
    }
}
