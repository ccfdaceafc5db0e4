package com.xuan.xuanhttplibrary.okhttp.callback;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the JSON body of a response into T with fastjson and hands it to {@link #onResponse(Object)}.
 * A failed connection, an HTTP error status or a body that does not parse goes to
 * {@link #onError}. It is an okhttp3.Callback (ContractPaymentRequest holds it as one); HttpUtils
 * calls it on the main thread.
 */
public abstract class BaseCallback<T> implements Callback {
    private final Type mType;

    /**
     * For a plain T: the whole JSON body becomes an instance of clazz.
     */
    public BaseCallback(Class<T> clazz) {
        mType = clazz;
    }

    /**
     * For subclasses whose T is a generic result type.
     */
    BaseCallback(Type type) {
        mType = type;
    }

    /**
     * Package-private so that ObjectCallback can adjust the parsed result.
     */
    T parse(String body) {
        return JSON.parseObject(body, mType);
    }

    public abstract void onResponse(T result);

    public abstract void onError(Call call, Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        onError(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        T result;
        try (ResponseBody body = response.body()) {
            // A non-2xx status goes to onError, and its body is never parsed.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            result = parse(body.string());
        } catch (Exception e) {
            onError(call, e);
            return;
        }
        onResponse(result);
    }
}
