package com.sk.weichat.downloader;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One running download: url into path, its callbacks given to every listener registered for url.
 */
public class DownloadTask extends com.sk.weichat.util.DownloadTask {
    /**
     * The listeners (chat rows) of the running downloads, each with the url it waits for.
     */
    public static final Map<Object, String> listenerUrls = new HashMap<>();
    /**
     * The urls being downloaded; a listener moved to another url leaves its first one running.
     */
    static final Set<String> runningUrls = new HashSet<>();

    private final String url;
    private final String path;
    private final View view;

    DownloadTask(String url, String path, View view) {
        this.url = url;
        this.path = path;
        this.view = view;
    }

    void start() {
        startDownload(url, path);
    }

    private List<Object> listeners(boolean done) {
        List<Object> listeners = new ArrayList<>();
        if (done) {
            runningUrls.remove(url);
        }
        for (Map.Entry<Object, String> entry : new ArrayList<>(listenerUrls.entrySet())) {
            if (url.equals(entry.getValue())) {
                listeners.add(entry.getKey());
                if (done) {
                    listenerUrls.remove(entry.getKey());
                }
            }
        }
        return listeners;
    }

    @Override
    public void onProgress(int progress) {
        Downloader.getInstance().showProgress(progress);
        for (Object listener : listeners(false)) {
            if (listener instanceof DownloadProgressListener) {
                ((DownloadProgressListener) listener).onDownloadProgress(url, view, progress, 100);
            }
        }
    }

    @Override
    public void onComplete() {
        for (Object listener : listeners(true)) {
            if (listener instanceof DownloadListener) {
                ((DownloadListener) listener).onDownloadSuccess(url, path, view);
            }
        }
    }

    @Override
    public void onError() {
        for (Object listener : listeners(true)) {
            if (listener instanceof DownloadListener) {
                ((DownloadListener) listener).onDownloadFailed(url, new FailReason(FailReason.FailType.IO_ERROR), view);
            }
        }
    }
}
