/*
 * A fluent builder for one OkHttp request: get(), post() or upload() fix the method and body shape
 * at construction, then url, params, file and files fill the builder's state, and build() reads it
 * all to make a RequestCall whose execute hands the request to HttpUtils.enqueue. build() needs
 * url() to have been called first, since every branch reads mUrl.
 */
package com.xuan.xuanhttplibrary.okhttp;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds one request: {@link #get()} sends the params in the query, {@link #post()} as a form,
 * and {@link #upload()} as a multipart form with the files. A request that has files is always
 * sent as a multipart POST. Null param values are left out.
 */
public class HttpRequestBuilder {
    private final boolean mPost;
    private final boolean mMultipart;
    private String mUrl;
    /**
     * Insertion order is kept, so params go out in the order added; a key added twice keeps its
     * first place with the last value.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final List<File> mFiles = new ArrayList<>();

    private HttpRequestBuilder(boolean post, boolean multipart) {
        mPost = post;
        mMultipart = multipart;
    }

    public static HttpRequestBuilder get() {
        return new HttpRequestBuilder(false, false);
    }

    public static HttpRequestBuilder post() {
        return new HttpRequestBuilder(true, false);
    }

    public static HttpRequestBuilder upload() {
        return new HttpRequestBuilder(true, true);
    }

    public HttpRequestBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public HttpRequestBuilder params(String key, String value) {
        if (value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public HttpRequestBuilder params(Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Each entry goes through the single-pair overload, so its null check applies here
            // too.
            params(param.getKey(), param.getValue());
        }
        return this;
    }

    public HttpRequestBuilder file(File file) {
        mFiles.add(file);
        return this;
    }

    /**
     * Paths become File objects unchecked; a missing file only fails when the body is written
     * while sending.
     */
    public HttpRequestBuilder files(List<String> paths) {
        for (String path : paths) {
            mFiles.add(new File(path));
        }
        return this;
    }

    public RequestCall build() {
        Request.Builder request = new Request.Builder();
        // Example: get().url(u).file(f) lands here, not in the query branch, because mFiles is not
        // empty.
        if (mMultipart || !mFiles.isEmpty()) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
            for (File file : mFiles) {
                // The type is guessed from the name's extension, e.g. photo.png gives image/png;
                // an unknown extension gives null, hence the octet-stream fallback. Every file
                // part uses the same field name, file.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                body.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));
            }
            request.url(mUrl).post(body.build());
        } else if (mPost) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                body.add(param.getKey(), param.getValue());
            }
            request.url(mUrl).post(body.build());
        } else {
            // HttpUrl.get throws IllegalArgumentException for a URL that is not http or https; the
            // params are encoded and appended after any query mUrl already has.
            HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            request.url(url.build());
        }
        return new RequestCall(request.build());
    }

    /**
     * A built request, sent by {@link #execute}.
     */
    public static final class RequestCall {
        private final Request mRequest;

        RequestCall(Request request) {
            mRequest = request;
        }

        /**
         * Sends the request in the background; the callback (usually an ObjectCallback or
         * ArrayCallback) is called on the main thread.
         */
        public void execute(Callback callback) {
            HttpUtils.enqueue(mRequest, callback);
        }
    }
}
