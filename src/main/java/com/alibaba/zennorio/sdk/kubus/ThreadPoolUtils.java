package com.alibaba.zennorio.sdk.kubus;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtils {

    /**
     * A fixed-size pool (twice the CPU count, at least 4) with an unbounded queue; idle threads end
     * after 30 s.
     */
    public static ThreadPoolExecutor createAcgThreadPool() {
        int size = Math.max(4, Runtime.getRuntime().availableProcessors() * 2);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), BackgroundExecutors.threadFactory("acg-pool"));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
