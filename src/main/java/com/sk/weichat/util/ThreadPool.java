package com.sk.weichat.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background threads for work that must not run on the main thread.
 */
public class ThreadPool {
    /**
     * At most four tasks run at once. Further tasks wait in the pool's unbounded queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }
}
