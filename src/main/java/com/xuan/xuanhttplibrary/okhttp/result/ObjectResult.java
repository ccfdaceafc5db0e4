/*
 * A server answer whose data is one T; ObjectCallback nulls it for Void.
 */
package com.xuan.xuanhttplibrary.okhttp.result;

public class ObjectResult<T> extends Result {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
