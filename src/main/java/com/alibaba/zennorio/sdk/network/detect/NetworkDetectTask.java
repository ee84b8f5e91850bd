/*
 * Base for detection steps that work off the calling thread: run and ping each hand work to the
 * shared TaskExecutor pool and return at once. ping runs a PingCommand, copies its outcome into a
 * fresh PingResult and reports it to the listener on the pool thread.
 */
package com.alibaba.zennorio.sdk.network.detect;

import com.alibaba.zennorio.sdk.network.detect.ping.PingCommand;
import com.alibaba.zennorio.sdk.utils.TLogUtil;

public abstract class NetworkDetectTask<T> extends DetectNode<T> {
    public static final String TAG = "NetworkDetect";
    public static final int TIMEOUT_MS = 10 * 1000;

    public static class PingResult {
        public String host;
        public boolean reachable;
        public String output;
        public long elapsedMs;
        public int ttl;
    }

    @Override
    public void run(final T input) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Calls DetectNode.run, so the subclass's execute runs on a pool thread.
                NetworkDetectTask.super.run(input);
            }
        });
    }

    public void ping(String host, final PingListener pingListener) {
        final PingResult pingResult = new PingResult();
        final String pingHost = host;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PingCommand cmd = new PingCommand(pingHost);
                    cmd.ping();
                    pingResult.host = pingHost;
                    pingResult.reachable = cmd.isReachable();
                    pingResult.output = cmd.getResult().output;
                    pingResult.elapsedMs = cmd.getElapsedMs();
                    pingResult.ttl = cmd.getResult().ttl;
                    if (pingListener != null) {
                        pingListener.onResult(pingResult);
                    }
                } catch (Exception e) {
                    // If the command produced no PingOutput, getResult() is null and reading its
                    // output throws; the listener then gets pingResult with host and reachable set
                    // but the other fields at their defaults.
                    if (pingListener != null) {
                        pingListener.onResult(pingResult);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    public static void log(String str) {
        TLogUtil.logi(TAG, str);
    }
}
