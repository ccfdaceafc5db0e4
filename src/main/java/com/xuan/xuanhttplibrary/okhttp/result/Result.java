package com.xuan.xuanhttplibrary.okhttp.result;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The common part of every server answer: {"resultCode":1,"resultMsg":"...","data":...}.
 */
public class Result {
    /**
     * checkSuccess compares only resultCode with this value. status is not consulted.
     */
    public static final int CODE_SUCCESS = 1;

    private int resultCode;
    private String resultMsg;
    /** Some endpoints (the e-mail code) also report success as status 1. */
    private int status;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True for a successful result. Otherwise the server's message (or a general one) is shown
     * as a toast, posted to the main thread since some callers run in the background.
     */
    public static boolean checkSuccess(final Context context, Result result) {
        if (result != null && result.getResultCode() == CODE_SUCCESS) {
            return true;
        }
        // A null result, or one with an empty message, gets the general text.
        final String message = result == null || TextUtils.isEmpty(result.getResultMsg())
                ? "Request failed" : result.getResultMsg();
        // With no context nothing is shown, and the answer is still false.
        if (context != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
        return false;
    }

    /**
     * True when the server answered with this error code.
     */
    public static boolean checkError(Result result, int code) {
        // A null result never matches any code.
        return result != null && result.getResultCode() == code;
    }
}
