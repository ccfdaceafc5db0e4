package com.sk.weichat.downloader;

import android.view.View;

import com.sk.weichat.MyApplication;
import com.sk.weichat.ui.tool.UrlFileNameGenerator;
import com.sk.weichat.view.XuanProgressPar;

import java.io.File;

/**
 * Downloads chat files (voices, videos) into the app's download folder, a file per url; a url
 * asked for again while it downloads only adds its listener.
 */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    private XuanProgressPar progressView;

    public static Downloader getInstance() {
        return INSTANCE;
    }

    /**
     * The progress bar that shows the running downloads' progress.
     */
    public void setProgressView(XuanProgressPar progressView) {
        this.progressView = progressView;
    }

    void showProgress(int progress) {
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }

    public void download(String url, View view, DownloadListener listener) {
        download(url, view, listener, null);
    }

    public void download(String url, View view, DownloadListener listener, DownloadProgressListener progressListener) {
        boolean running = !DownloadTask.runningUrls.add(url);
        DownloadTask.listenerUrls.put(listener, url);
        if (progressListener != null) {
            DownloadTask.listenerUrls.put(progressListener, url);
        }
        listener.onDownloadStart(url, view);
        if (running) {
            return;
        }
        File file = new File(new File(MyApplication.getInstance().getFilesDir(), "download"),
                new UrlFileNameGenerator().generate(url));
        file.getParentFile().mkdirs();
        new DownloadTask(url, file.getPath(), view).start();
    }
}
