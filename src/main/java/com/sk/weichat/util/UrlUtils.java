package com.sk.weichat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks on URL and path strings.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** Whether the device has a network connection. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the device's connection is a mobile (paid) network. */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network's type is checked, not whether it is connected, unlike
        // isNetworkAvailable.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** True for null, "" or blank text. */
    public static boolean isEmpty(String url) {
        // Blank text such as "   " counts as empty after trimming.
        return url == null || TextUtils.isEmpty(url.trim());
    }

    /** Whether text is a web address. */
    public static boolean isUrl(String text) {
        // The whole text must be an address; an address inside other words does not match.
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text).matches();
    }
}
