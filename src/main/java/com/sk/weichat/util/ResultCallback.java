/*
 * Generic callback that reports whether an operation succeeded, together with its value.
 */
package com.sk.weichat.util;

public interface ResultCallback<T> {
    void onResult(boolean success, T value);
}
