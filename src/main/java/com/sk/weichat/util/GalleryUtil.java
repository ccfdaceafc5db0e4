package com.sk.weichat.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.sk.weichat.MyApplication;

import java.io.File;

/**
 * Picking an image from the gallery and cropping it with the system's crop screen.
 */
public final class GalleryUtil {
    private GalleryUtil() {
    }

    public static void takePhoto(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, share(activity, output));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A new file URI in the cache for a picture to be written to; type 1 is an image. Another app
     * is handed it as a content URI (share).
     */
    public static Uri createImageUri(Context context, int type) {
        String name = (type == 1 ? "IMG_" : "FILE_") + System.currentTimeMillis() + (type == 1 ? ".jpg" : "");
        return Uri.fromFile(new File(context.getCacheDir(), name));
    }

    /**
     * The file path of the image a pick returned: a file URI's path, or a content URI's data column.
     */
    public static String getImagePath(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = MyApplication.getInstance().getContentResolver()
                .query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /**
     * Opens the crop screen on source, which writes the cropped image to output.
     */
    public static void cropImage(Activity activity, Uri source, Uri output, int requestCode,
                                 int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri shared = share(activity, output);
        intent.setDataAndType(share(activity, source), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shared);
        intent.putExtra("outputFormat", "JPEG");
        // The grants reach the data and the clip, not the extras, so the output is in the clip too.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, shared));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A file URI as a content URI of the app's FileProvider, which the app it is handed to is
     * granted (Android 7 and later refuse file URIs between apps); other URIs as they are.
     */
    private static Uri share(Context context, Uri uri) {
        return "file".equals(uri.getScheme())
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()))
                : uri;
    }
}
