/*
 * Runs UDP short-packet playability tests against a list of hosts, with at most MAX_TASK tests in
 * flight at once. A dispatcher runnable on DetectExecutor walks the host array in order and starts
 * one test per entry through runTask and pingTask. It pauses with timed waits on this object's
 * monitor whenever the cap is reached or every host has been started. pingTask raises mTaskCount
 * before queueing a test. The listener built in runTask writes the outcome into the host's JSON,
 * lowers the count, calls pingComplete with type 2 and calls notifyAll so the dispatcher resumes.
 * The dispatcher exits once mCurPingCount equals mPingTotalCount.
 */
package com.alibaba.zennorio.sdk.network.detect;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.network.detect.tool.PingListener;
import com.alibaba.zennorio.sdk.network.detect.tool.PingParams;
import com.alibaba.zennorio.sdk.network.detect.tool.PingResult;
import com.alibaba.zennorio.sdk.network.detect.DetectExecutor;
import com.alibaba.cloudgaming.playability.v2.UdpPlayabilityTestClient;
import com.alibaba.cloudgaming.playability.v2.UdpPlayabilityTestParams;
import com.alibaba.cloudgaming.playability.v2.UdpPlayabilityTestResult;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 短包体ping任务
 */

public class CGShortTestTaskGroup extends BasePingTask {
    private static final int MAX_TASK = 15; // 同时执行的最大任务数

    /**
     * Volatile because the dispatcher reads it outside the lock, while test threads change it
     * inside synchronized blocks.
     */
    private volatile int mTaskCount = 0; // 正在执行的任务数
    private UdpPlayabilityTestParams mParams;

    public CGShortTestTaskGroup(UdpPlayabilityTestParams params, String handleId, int timeOut, String bizId) {
        super(handleId, timeOut, bizId);
        mParams = params;
    }

    @Override
    public void startTask(final JSONArray hostArray, PingGroupCompleteListener pingGroupCompleteListener, String bizId) {
        startTime = System.currentTimeMillis();
        mPingTotalCount = hostArray.size();
        mPingGroupCompleteListener = pingGroupCompleteListener;
        LogUtil.e("PingHostManager", "short test group start: taskId:" + mHandleId + " bizId=" + bizId);

        DetectExecutor.asynExecute(new Runnable() {
            @Override
            public void run() {
                int curIndex = 0;
                // The loop keeps running after every host has been started, polling in 50 ms waits
                // until the completion count catches up with the total.
                while (mCurPingCount != mPingTotalCount) {
                    if (mTaskCount == MAX_TASK || curIndex == hostArray.size()) {
                        synchronized (CGShortTestTaskGroup.this) { // 如果达到了任务数最大值,则暂停
                            try {
                                // The timed wait returns after 50 ms even without a notifyAll, so
                                // a notification that comes just before the wait delays dispatch
                                // by at most one interval.
                                CGShortTestTaskGroup.this.wait(50);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                e.printStackTrace();
                            }
                        }
                    } else {
                        JSONObject jsonObject = hostArray.getJSONObject(curIndex);
                        runTask(jsonObject);
                        curIndex++;
                    }
                }
            }
        });

    }


    void runTask(JSONObject jsonObject) {
        String host = jsonObject.getString("host");
        int port = jsonObject.getIntValue("port");
        String isp = jsonObject.getString("isp");
        PingParams params = new PingParams(host, port);
        params.mServerIsp = isp;
        pingTask(params, new PingListener() {
            // The timer starts when the listener is built, before the test is queued, so the
            // recorded duration also includes any time spent waiting in the executor.
            final long time = System.currentTimeMillis();

            @Override
            public void onFinish(PingResult result) {
                LogUtil.d("PingHostManager", "ping end: taskId:" + mHandleId + ",rtt=" + result.rtt);
                {
                    jsonObject.put("rtt", result.rtt);
                    jsonObject.put("pl", result.pl);
                    jsonObject.put("code", result.code);
                    jsonObject.put("clientPort", result.clientPort);
                    if (!TextUtils.isEmpty(result.failMsg)) {
                        jsonObject.put("throwable", result.failMsg);
                    }
                    pingTimeList.add(System.currentTimeMillis() - time);
                    // The slot is freed before pingComplete, so the dispatcher's next check can
                    // already start another host.
                    synchronized (CGShortTestTaskGroup.this) { mTaskCount--; }
                    pingComplete(jsonObject, 2);
                    synchronized (CGShortTestTaskGroup.this) {
                        CGShortTestTaskGroup.this.notifyAll();
                    }
                }
            }
        });
    }


    @Override
    public void pingTask(PingParams params, PingListener pingListener) {
        // The count is raised on the caller's thread, before the task is queued, so the dispatcher
        // sees the new value at once and does not start more than MAX_TASK tests.
        synchronized (this) { mTaskCount++; }
        DetectExecutor.asynExecute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("PingHostManager", "short pingTask 开始执行任务 " + mHandleId + " host:" + params.host);
                UdpPlayabilityTestResult pingResult;
                // A local client port is taken for this test and released in the finally block
                // below, only after the listener has run.
                int clientPort = LocalPortManager.findClientPort();
                LocalPortManager.saveLastClientPort();
                PingResult result = new PingResult();

                try {
                    pingResult = UdpPlayabilityTestClient.conductShortTest(mParams, clientPort,
                            params.host, params.mServerIsp, params.port);
                    result.code = pingResult.getCode();
                    result.rtt = pingResult.getRtt();
                    result.pl = pingResult.getPl();
                    result.clientPort = clientPort;
                    // host is set only on success, so a failed result carries no host.
                    result.host = params.host;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.failMsg = Log.getStackTraceString(e);
                    // 500 marks a client-side exception, as opposed to a code returned by the test
                    // itself.
                    result.code = 500; // 客户端出错
                } finally {
                    // Any non-200 outcome reports the timeout as rtt. For example, a 3000 timeout
                    // with code 500 gives rtt 3000.
                    if (result.code != 200) {
                        result.rtt = mTimeOut;
                    }
                    // Called from finally, so the listener runs whether the test returned or
                    // threw, and the task count is always lowered again.
                    pingListener.onFinish(result);
                    LocalPortManager.removePortHistory(clientPort);
                    LogUtil.d("PingHostManager", "short pingTask 执行任务完成 " + mHandleId + " host:" + params.host);
                }
            }
        });
    }

}
