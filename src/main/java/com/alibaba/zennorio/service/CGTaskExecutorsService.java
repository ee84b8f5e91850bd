/*
 * Runs the SDK's background tasks on one shared cached thread pool whose threads are CGThreads,
 * reached through a single eagerly created instance.
 */
package com.alibaba.zennorio.service;

import com.alibaba.zennorio.cgexecutor.threadpool.CGThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's shared pool for background tasks (reports, monitor data).
 */
public class CGTaskExecutorsService {

    private static final CGTaskExecutorsService INSTANCE = new CGTaskExecutorsService();

    /**
     * A cached pool starts a new thread when no idle one is free, reuses idle threads, and ends a
     * thread after 60 s idle.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new CGThread(r);
        }
    });

    private CGTaskExecutorsService() {
    }

    public static CGTaskExecutorsService getInstance() {
        return INSTANCE;
    }

    /**
     * An exception thrown by the task is held in the returned Future and appears only when its get
     * is called.
     */
    public Future<?> submit(Runnable task) {
        return mExecutor.submit(task);
    }
}
