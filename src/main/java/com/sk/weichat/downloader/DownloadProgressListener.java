package com.sk.weichat.downloader;

import android.view.View;

/**
 * Told by Downloader how many of the total bytes of url have arrived.
 */
public interface DownloadProgressListener {
    /**
     * DownloadTask passes its progress as current, with total fixed at 100.
     */
    void onDownloadProgress(String url, View view, int current, int total);
}
