package com.xuan.xuanhttplibrary.okhttp.callback;

import com.alibaba.fastjson.TypeReference;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

/**
 * For a response whose "data" is a JSON array of T.
 */
public abstract class ArrayCallback<T> extends BaseCallback<ArrayResult<T>> {

    public ArrayCallback(Class<T> clazz) {
        // The TypeReference puts clazz in place of T, so fastjson builds the list items as clazz.
        super(new TypeReference<ArrayResult<T>>(clazz) {
        }.getType());
    }
}
