package com.xuan.xuanhttplibrary.okhttp.callback;

import com.alibaba.fastjson.TypeReference;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

/**
 * For a response whose "data" is one T. With String.class the data is its raw JSON text (a JSON
 * string gives its value); with Void.class no data is kept.
 */
public abstract class ObjectCallback<T> extends BaseCallback<ObjectResult<T>> {
    private final boolean mNoData;

    public ObjectCallback(Class<T> clazz) {
        // Void cannot be parsed into, so the data is read as a plain Object and then dropped.
        super(new TypeReference<ObjectResult<T>>(clazz == Void.class ? Object.class : clazz) {
        }.getType());
        mNoData = clazz == Void.class;
    }

    @Override
    ObjectResult<T> parse(String body) {
        ObjectResult<T> result = super.parse(body);
        if (mNoData) {
            // A Void callback always gets null data, whatever the server sent.
            result.setData(null);
        }
        return result;
    }
}
