package com.sk.weichat.downloader;

import android.view.View;

import com.sk.weichat.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Test
    public void aUrlAskedForAgainWhileItDownloadsIsFetchedOnceAfterItsRowMovedOn() throws IOException {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Row row = new Row();
        Row other = new Row();
        Downloader.getInstance().download(base + "first.amr", null, row);
        // The row is recycled for another voice while the first one still downloads.
        Downloader.getInstance().download(base + "second.amr", null, row);
        Downloader.getInstance().download(base + "first.amr", null, other);
        TestSupport.waitFor(() -> row.done && other.done);
        server.stop(0);
        assertEquals(2, requests.get());
    }

    private static class Row implements DownloadListener {
        boolean done;

        @Override
        public void onDownloadStart(String url, View view) {
        }

        @Override
        public void onDownloadFailed(String url, FailReason failCause, View view) {
        }

        @Override
        public void onDownloadSuccess(String url, String pathOrBitmap, View view) {
            done = true;
        }

        @Override
        public void onDownloadCancel(String url, View view) {
        }
    }
}
