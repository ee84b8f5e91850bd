package com.alibaba.zennorio.cgexecutor.threadpool;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named worker thread of the SDK; also the thread type of CGTaskExecutorsService's pool.
 */
public class CGThread extends Thread {

    private static final AtomicInteger COUNT = new AtomicInteger();

    public CGThread(Runnable runnable) {
        super(runnable, "CGThread-" + COUNT.incrementAndGet());
    }
}
