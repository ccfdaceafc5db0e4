/*
 * upload takes the access token and user id from the ApiConfig for the context, hands the file to
 * FileUploader, and narrows its two outcomes to a success carrying the URL or a bare failure.
 */
package com.sk.weichat.util;

import android.content.Context;

import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.ui.mucfile.FileUploader;

import java.io.File;

/**
 * Uploads one image for the self user and reports its address on the main thread.
 */
public class ImageUploader {

    public static void upload(Context context, String path, UploadCallback callback) {
        ApiConfig apiConfig = ApiConfig.getInstance(context);
        FileUploader.upload(apiConfig.getSelfStatus().accessToken, apiConfig.getSelf().getUserId(), new File(path), new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String url, String absPath) {
                // Only the URL is passed on; the local path is dropped here, as is the error
                // message on failure.
                callback.onSuccess(url);
            }

            @Override
            public void onFailure(String errMsg, String absPath) {
                callback.onFailure();
            }
        });
    }

    public interface UploadCallback {
        void onFailure();

        void onSuccess(String path);
    }
}
