package com.sk.weichat.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Helpers for picture files on the device.
 */
public class BitmapFileUtil {
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
