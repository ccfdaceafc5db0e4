/*
 * Sends one file to the configured upload address with the caller's access token and user id, and
 * turns the server reply into exactly one callback call. upload makes the request and checks the
 * reply. uploadIfAny wraps it for screens that may or may not have a file: it gives a Consumer the
 * address or null, and on failure it shows a toast itself. Each outcome of upload carries the
 * file's absolute path, so a caller that uploads several files can tell which one finished.
 */
package com.sk.weichat.ui.mucfile;

import android.content.Context;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.UploadFileResult;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.ui.base.ApiConfig;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.File;
import java.util.function.Consumer;

import okhttp3.Call;

/**
 * Uploads one file in the background and reports its address on the main thread.
 */
public class FileUploader {

    /**
     * Succeeds only when the result code is success and the reply holds at least one image; the
     * first image's original address is then passed on. Any other reply, and any transport error,
     * goes to onFailure.
     */
    public static void upload(String accessToken, String userId, File file, UploadCallback callback) {
        HttpRequestBuilder.upload()
                .url(ApiConfig.getConfig(MyApplication.getInstance()).uploadUrl)
                .params("access_token", accessToken)
                .params("userId", userId)
                .params("validTime", "-1")
                .file(file)
                .build()
                .execute(new BaseCallback<UploadFileResult>(UploadFileResult.class) {
                    @Override
                    public void onResponse(UploadFileResult result) {
                        // Because of this chain of null and empty checks, a success code with no
                        // data or an empty image list still counts as a failure, and never throws
                        // on the missing list.
                        if (result.getResultCode() == Result.CODE_SUCCESS && result.getData() != null
                                && result.getData().getImages() != null && !result.getData().getImages().isEmpty()) {
                            callback.onSuccess(result.getData().getImages().get(0).getOriginalUrl(), file.getAbsolutePath());
                        } else {
                            callback.onFailure(result.getResultMsg(), file.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // String.valueOf turns a null exception message into the text "null"
                        // rather than passing null on.
                        callback.onFailure(String.valueOf(e.getMessage()), file.getAbsolutePath());
                    }
                });
    }

    /**
     * With a loading dialog shown: uploads the file at path when there is one and hands its address
     * (null without a file) to then; a failed upload closes the dialog and says so.
     */
    public static void uploadIfAny(Context context, String path, Consumer<String> then) {
        // With no path the upload is skipped and then gets null at once, so callers can run the
        // same follow-up whether or not a file was picked.
        if (path == null) {
            then.accept(null);
            return;
        }
        // The token and user id come from the session for the given context.
        ApiConfig session = ApiConfig.getInstance(context);
        upload(session.getSelfStatus().accessToken, session.getSelf().getUserId(), new File(path), new UploadCallback() {
            @Override
            public void onSuccess(String url, String absPath) {
                then.accept(url);
            }

            @Override
            public void onFailure(String errMsg, String absPath) {
                // Only the failure path closes the loading dialog. On success then runs with the
                // dialog still showing, so then must close it once its own work is done.
                LoadingHelper.dismissLoading();
                ToastUtil.showToast(context, R.string.upload_failed);
            }
        });
    }

    /**
     * Both methods get the file's absolute path as their second argument.
     */
    public interface UploadCallback {
        void onSuccess(String url, String absPath);

        void onFailure(String errMsg, String absPath);
    }
}
