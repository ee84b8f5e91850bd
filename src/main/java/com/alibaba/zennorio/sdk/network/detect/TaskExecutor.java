/*
 * Static front for one shared cached thread pool: execute only queues the task, while
 * executeWithTimeout submits it and blocks the caller until it ends or the wait limit passes.
 */
package com.alibaba.zennorio.sdk.network.detect;

import com.alibaba.zennorio.sdk.kubus.BackgroundExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static ExecutorService executor = BackgroundExecutors.newCachedThreadPool();

    private static final int NO_TIMEOUT = -1;

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static boolean executeAndWait(Runnable runnable) {
        return executeWithTimeout(runnable, NO_TIMEOUT);
    }

    public static boolean executeWithTimeout(Runnable runnable, int timeoutMs) {
        boolean success = true;
        Future<?> future = executor.submit(runnable);
        try {
            if (timeoutMs == NO_TIMEOUT) {
                future.get();
            } else {
                future.get(timeoutMs, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            // A timeout, an interruption or an exception thrown by the task all lead here and
            // yield false; a timed-out task is not cancelled.
            success = false;
            NetworkDetectTask.log("Task timeout " + e);
        }
        return success;
    }
}
