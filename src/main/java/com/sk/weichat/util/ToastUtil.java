package com.sk.weichat.util;

import android.content.Context;
import android.widget.Toast;

import com.sk.weichat.R;

/**
 * Short toasts. A null context (a screen already gone when an answer arrives) shows nothing.
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        // The check is needed here too: getString on a null context would throw before the other
        // overload could skip it.
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    /**
     * For a request that did not reach the server or got no answer.
     */
    public static void showNetError(Context context) {
        showToast(context, R.string.net_error);
    }

    /**
     * For an answer that came back but could not be used (a failed result code or missing data).
     */
    public static void showError(Context context) {
        showToast(context, R.string.data_error);
    }

    /** Shows the given message through the error toast. */
    public static void showError(Context context, String message) {
        // A null context shows nothing, as in showToast.
        showToast(context, message);
    }
}
