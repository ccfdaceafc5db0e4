/*
 * Runs each request on the shared client's dispatcher threads; on a response the body is read
 * fully and closed there, and a copy holding the bytes is posted with the caller's callback to the
 * main looper, as is any failure.
 */
package com.xuan.xuanhttplibrary.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The engine behind {@link HttpRequestBuilder}: one shared OkHttpClient, and every callback is
 * handed its result on the main thread. The response body is read off the main thread first.
 */
public final class HttpUtils {
    /**
     * TestSupport reads this field by name through reflection to wait on its dispatcher, so
     * renaming it breaks those tests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpUtils() {
    }

    static void enqueue(Request request, final Callback callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                runOnMainThread(() -> callback.onFailure(call, e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final Response buffered;
                try (ResponseBody body = response.body()) {
                    buffered = response.newBuilder()
                            .body(ResponseBody.create(body.contentType(), body.bytes()))
                            .build();
                } catch (IOException e) {
                    // A failed body read goes through this onFailure, so it also reaches the
                    // callback on the main thread.
                    onFailure(call, e);
                    return;
                }
                runOnMainThread(() -> {
                    try {
                        callback.onResponse(call, buffered);
                    } catch (IOException e) {
                        callback.onFailure(call, e);
                    }
                });
            }
        });
    }

    private static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
