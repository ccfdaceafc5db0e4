package com.sk.weichat.util;

import android.text.TextUtils;

/**
 * Tells web addresses from local paths.
 */
public class UrlUtils {

    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && (text.startsWith("http://") || text.startsWith("https://"));
    }
}
