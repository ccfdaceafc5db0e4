package com.sk.weichat.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sk.weichat.MyApplication;

import java.io.File;

/**
 * Helpers for picture files on the device.
 */
public class BitmapFileUtil {
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Saves the bitmap as name.jpg in the app's cache folder and returns its path, or null when
     * it can't be saved.
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        // The path is fixed by name, so saving the same name again replaces the earlier file.
        String path = new File(MyApplication.getInstance().getCacheDir(), name + ".jpg").getPath();
        return BitmapUtils.saveBitmap(bitmap, path) ? path : null;
    }
}
