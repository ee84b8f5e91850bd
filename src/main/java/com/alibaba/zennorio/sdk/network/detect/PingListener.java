/*
 * Ping callbacks; both are invoked on pool threads.
 */
package com.alibaba.zennorio.sdk.network.detect;

public interface PingListener {
    void onStart();

    void onResult(NetworkDetectTask.PingResult result);
}
