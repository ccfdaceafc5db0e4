/*
 * Saves a bitmap as a JPEG in a "qrcode" folder directly under the external storage root,
 * replacing any file with the same name. After writing, it asks the media scanner to index the
 * file so gallery apps can see it. saveQrCodeFile uses quality 80 and reports success as a
 * boolean, while saveQrCodeFileUri uses quality 100 and returns the file's Uri. shareImage always
 * writes one fixed name, so each call overwrites the last file. saveShareImageUri builds a new
 * name from the current time.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 二维码文件保存工具类
 */

public class BitmapFileUtils {
    //保存文件到指定路径
    public static boolean saveQrCodeFile(Context context, Bitmap bitmap, String fileName) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "qrcode";
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdir creates only this last folder level and its result is not checked, so a
            // failure shows up later as an IOException when the stream is opened.
            dir.mkdir();
        }
        File file = new File(dir, fileName);
        boolean mIsSavedSucc;
        try {
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            // compress returns false if the bitmap cannot be encoded, yet the stream is still
            // closed and the scan broadcast is still sent.
            mIsSavedSucc = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            Uri uri = Uri.fromFile(file);
            // The scan request makes the new file appear in gallery apps without waiting for a
            // full media rescan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The result depends only on compress; the IOException path has already returned false
        // above.
        if (mIsSavedSucc) {
            return true;
        } else {
            return false;
        }
    }

    //保存文件到指定路径
    public static Uri saveQrCodeFileUri(Context context, Bitmap bitmap, String fileName) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "qrcode";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, fileName);
        try {
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            // The compress result is ignored here, so a Uri is returned even if encoding wrote
            // nothing usable.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, so callers must handle a null Uri.
        return null;
    }

    public static void shareImage(Context context, Bitmap bitmap) {
        // With a fixed file name, each share replaces the previous image.
        if (saveQrCodeFile(context, bitmap, "zhishi_share.jpg")) {
            Toast.makeText(context, "success", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "fail", Toast.LENGTH_SHORT).show();
        }
    }

    public static Uri saveShareImageUri(Context context, Bitmap bitmap) {
        // The name uses epoch milliseconds, so a value of 123 gives "zhishi_123_share.jpg". Two
        // calls in the same millisecond would write to the same file.
        String timeTemp = "" + Long.valueOf(new Date().getTime());
        return saveQrCodeFileUri(context, bitmap, "zhishi_" + timeTemp + "_share.jpg");
    }
}
