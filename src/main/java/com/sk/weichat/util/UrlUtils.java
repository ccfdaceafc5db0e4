package com.sk.weichat.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks on address texts.
 */
public class UrlUtils {

    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text).matches();
    }
}
