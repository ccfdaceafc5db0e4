package com.sk.weichat.downloader;

import android.view.View;

/**
 * Told by Downloader how a download of url goes; view is the view given with the download.
 */
public interface DownloadListener {
    void onDownloadStart(String url, View view);

    void onDownloadFailed(String url, FailReason failCause, View view);

    /**
     * DownloadTask passes the saved file's path as pathOrBitmap.
     */
    void onDownloadSuccess(String url, String pathOrBitmap, View view);

    void onDownloadCancel(String url, View view);
}
