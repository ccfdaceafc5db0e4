/*
 * Both methods build an ACTION_SEND intent with the matching MIME type and open the system chooser
 * through send().
 */
package com.sk.weichat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sk.weichat.util.BitmapFileUtils;

/**
 * Offers an image or a text to the apps that can share it (chat apps, their circles, ...).
 */
public class ShareSender {

    public static void sendImage(Context context, Bitmap bitmap) {
        Uri uri = BitmapFileUtils.saveShareImageUri(context, bitmap);
        // When saveShareImageUri returns null, nothing is offered and the caller is not told.
        if (uri != null) {
            send(context, new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri));
        }
    }

    public static void sendText(Context context, String text) {
        send(context, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    private static void send(Context context, Intent intent) {
        // The new-task flag lets a context that is not an activity start the chooser. The null
        // title keeps the chooser's own heading.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
