/*
 * Both checks use the application instance instead of a caller's context, so they work from
 * anywhere once the application exists. Neither caches a result; each call asks the system or the
 * session again.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sk.weichat.MyApplication;
import com.sk.weichat.ui.base.ApiConfig;

/**
 * Whether the device is online and whether a session is loaded.
 */
public class NetworkHelper {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLoggedIn() {
        return ApiConfig.getInstance(MyApplication.getInstance()).getSelf() != null;
    }
}
