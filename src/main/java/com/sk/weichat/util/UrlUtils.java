package com.sk.weichat.util;

import android.text.TextUtils;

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
}
