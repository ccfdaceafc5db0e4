/*
 * Streams the body of an HTTP GET into a local file on a worker thread and reports back through
 * three abstract callbacks. startDownload stores the URL and path, then starts a thread running
 * downloadRunnable. That runnable only posts message codes to a Handler, whose callback dispatches
 * them to onProgress, onComplete or onError. The Handler is built without a Looper argument, so it
 * binds to the thread that constructs the task, which must have a Looper, and the callbacks run
 * there.
 */
package com.sk.weichat.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sk.weichat.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class DownloadTask {
    private Thread thread;
    private String filePath = "";
    private String url = "";
    private int progress = 0;
    private final static int MSG_PROGRESS = 1;
    private final static int MSG_COMPLETE = 2;
    private final static int MSG_ERROR = 3;
    /**
     * Messages carry no payload. onProgress reads the shared progress field when the message is
     * handled, so it sees the latest value at delivery time, and several messages can report the
     * same number.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    onProgress(progress);
                    break;
                case MSG_COMPLETE:
                    onComplete();
                    break;
                case MSG_ERROR:
                    onError();
                    break;
            }
            return false;
        }
    });
    private boolean cancelled = false;


    public void startDownload(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
        // The runnable reads url and filePath from fields, so they are assigned before the thread
        // starts. Each call starts a new thread.
        thread = new Thread(downloadRunnable);
        thread.start();
    }

    public abstract void onProgress(int progress);

    public abstract void onComplete();

    public abstract void onError();

    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .followRedirects(true)
                        .followSslRedirects(true)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();
                // A status outside 200..299 closes the body and is reported as an error before any
                // file is created.
                if (!response.isSuccessful()) {
                    response.body().close();
                    handler.sendEmptyMessage(MSG_ERROR);
                    return;
                }
                long length = response.body().contentLength();
                length = response.body().contentLength();
                InputStream inputStream = response.body().byteStream();
                File file = new File(filePath);
                FileOutputStream outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int writeLength = 0;
                int readLength = 0;
                while (true) {
                    readLength = inputStream.read(buffer);
                    writeLength += readLength;
                    // With a 2048-byte body, a first 1024-byte read gives 1024 / 2048 * 100 = 50.
                    // The float division keeps the fraction that integer division would drop.
                    progress = (int) (writeLength / (float) length * 100);

                    handler.sendEmptyMessage(MSG_PROGRESS);
                    Log.d("load", String.valueOf(progress));
                    // read returns -1 at end of stream, which ends the loop with a completion
                    // message. A progress message for that last read has already been posted
                    // above.
                    if (readLength > 0) {
                        outputStream.write(buffer, 0, readLength);
                    } else {
                        handler.sendEmptyMessage(MSG_COMPLETE);
                        break;
                    }

                    // Cancellation is checked only after a chunk is written, and it ends the loop
                    // without a completion message.
                    if (cancelled) {
                        break;
                    }
                }
                outputStream.close();
                inputStream.close();

            } catch (Exception e) {
                // Any failure in the request, the file creation or the copy posts an error and is
                // logged.
                handler.sendEmptyMessage(MSG_ERROR);
                AppLogger.logException(e);
            }
        }
    };
}
