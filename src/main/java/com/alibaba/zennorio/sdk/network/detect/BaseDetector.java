/*
 * Adds ping support to detectors: runPing hands DetectExecutor a task that builds a Ping from the
 * stored PingParams, runs it, and passes its PingResult, tagged with the host, to the listener.
 */
package com.alibaba.zennorio.sdk.network.detect;

import android.util.Log;

import com.alibaba.zennorio.sdk.network.detect.tool.Ping;
import com.alibaba.zennorio.sdk.network.detect.tool.PingParams;
import com.alibaba.zennorio.sdk.network.detect.tool.PingResult;
import com.alibaba.zennorio.service.utils.DetectExecutor;

public abstract class BaseDetector<T> extends AbstractDetector<T> {

    public PingParams mPingParams;

    public BaseDetector(PingParams pingParams) {
        this.mPingParams = pingParams;
    }

    @Override
    public void detect() {
        super.detect();
    }

    /**
     * run Ping
     */
    public void runPing(final PingListener pingListener) {
        // Reached only on the failure paths, where this fresh result carries the error text in
        // place of the ping's own result.
        final PingResult pingResult = new PingResult();
        try {
            DetectExecutor.asynExecute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Ping ping = new Ping(mPingParams);
                        ping.exec();
                        // getResult is null when the command could not start; setting host then
                        // throws, and the catch below reports the fallback result instead.
                        PingResult pingResult = ping.getResult();
                        pingResult.host = mPingParams.host;
                        if (pingListener != null) {
                            pingListener.onFinish(pingResult);
                        }
                    } catch (Exception e) {
                        pingResult.failMsg = Log.getStackTraceString(e);
                        if (pingListener != null) {
                            pingListener.onFinish(pingResult);
                        }
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            if (pingListener != null) {
                // Code 500 marks a failure to submit the task; the catch inside the task does not
                // set code.
                pingResult.code = 500;
                pingResult.failMsg = Log.getStackTraceString(e);
                pingListener.onFinish(pingResult);
            }
        }
    }

}
