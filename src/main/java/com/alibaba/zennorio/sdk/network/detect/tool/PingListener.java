/*
 * Callback through which a finished ping run hands back its PingResult.
 */
package com.alibaba.zennorio.sdk.network.detect.tool;

public interface PingListener {
    void onFinish(PingResult pingResult);
}
