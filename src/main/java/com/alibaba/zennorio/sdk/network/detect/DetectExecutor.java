/*
 * Runs detection tasks on one static thread pool built by ThreadPoolUtils, either without waiting
 * or blocking until the task finishes. Pool size and keep-alive can be changed at runtime, and the
 * changes affect every later task because the pool is shared.
 */
package com.alibaba.zennorio.sdk.network.detect;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.kubus.ThreadPoolUtils;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Detect executor.
 *
 */
public class DetectExecutor {
    /**
     * Sentinel for "wait without a time limit". Only exactly -1 selects it.
     */
    private static final int WAIT_INFINITE = -1;
    private static ThreadPoolExecutor EXECUTORS = ThreadPoolUtils.createAcgThreadPool();

    public static void setPoolSize(int corePoolSize, int maxPoolSize) {
        EXECUTORS.setCorePoolSize(corePoolSize);
        EXECUTORS.setMaximumPoolSize(maxPoolSize);
    }

    public static void setKeepAliveTime(int seconds) {
        EXECUTORS.setKeepAliveTime(seconds, TimeUnit.SECONDS);
    }

    public static void asynExecute(Runnable r) {
        EXECUTORS.execute(r);
    }

    public static boolean synExecute(Runnable r) {
        return synExecute(r, WAIT_INFINITE);
    }

    /**
     * Returns true only if the task finished within the limit. A timeout, an interruption or an
     * exception thrown by the task is logged and returns false. A timed-out task is not cancelled
     * and keeps running in the pool. With 0, the result is true only if the task is already done
     * when checked.
     */
    public static boolean synExecute(Runnable r, int timeOutMillisecond) {
        Future<?> future = EXECUTORS.submit(r);
        try {
            if (timeOutMillisecond == WAIT_INFINITE) {
                future.get();
            } else {
                future.get(timeOutMillisecond, TimeUnit.MILLISECONDS);
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("DetectExecutor", "Task timeout " + e);
            return false;
        }
    }
}
