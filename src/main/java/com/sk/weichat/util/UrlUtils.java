package com.sk.weichat.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks on URL and path strings.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** True for null, "" or blank text. */
    public static boolean isEmpty(String url) {
        return url == null || TextUtils.isEmpty(url.trim());
    }

    /** Whether text is a web address. */
    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text).matches();
    }
}
