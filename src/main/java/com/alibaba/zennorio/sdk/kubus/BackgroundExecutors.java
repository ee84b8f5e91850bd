package com.alibaba.zennorio.sdk.kubus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executors whose threads are named daemon threads, so they never keep the process alive.
 */
public class BackgroundExecutors {

    public static ExecutorService newCachedThreadPool() {
        return Executors.newCachedThreadPool(threadFactory("acg-cached"));
    }

    /**
     * One thread running tasks in submission order.
     */
    public static ExecutorService newSingleThreadExecutor() {
        return Executors.newSingleThreadExecutor(threadFactory("acg-serial"));
    }

    static ThreadFactory threadFactory(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
