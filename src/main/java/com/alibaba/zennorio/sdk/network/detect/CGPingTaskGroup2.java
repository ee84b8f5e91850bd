/*
 * Pings every host in a JSON array through the custom PingExec tool on a DetectExecutor thread,
 * then writes each result (rtt, code, total time, and failure details) back into that host's own
 * JSON object. Each object is then passed to pingComplete with type 1. startTask records the start
 * time, total count and listener before launching the batch, so the shared base state is set
 * before any result arrives. pingTask runs a single ping the same way and hands its outcome
 * straight to the caller's listener.
 */
package com.alibaba.zennorio.sdk.network.detect;

import android.text.TextUtils;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.network.detect.tool.PingExec;
import com.alibaba.zennorio.sdk.network.detect.tool.PingListener;
import com.alibaba.zennorio.sdk.network.detect.tool.PingParams;
import com.alibaba.zennorio.sdk.network.detect.tool.PingResult;
import com.alibaba.zennorio.sdk.network.detect.DetectExecutor;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ping任务
 * （使用自定义的ping工具）
 */

public class CGPingTaskGroup2 extends BasePingTask {
    public CGPingTaskGroup2(String handleId, int timeOut, String bizId) {
        super(handleId, timeOut, bizId);
    }

    @Override
    public void startTask(JSONArray testHostList, PingGroupCompleteListener pingGroupCompleteListener, String bizId) {
        startTime = System.currentTimeMillis();
        // The total counts every array entry, but only JSONObject entries below get a ping task.
        mPingTotalCount = testHostList.size();
        mPingGroupCompleteListener = pingGroupCompleteListener;
        LogUtil.e("PingHostManager", "ping group start: taskId:" + mHandleId);

        List<PingParams> taskList = new ArrayList<>();
        Map<String, JSONObject> hostInfo = new HashMap<>();
        for (Object iter : testHostList) {
            if (iter instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) iter;
                String host = jsonObject.getString("host");
                PingParams params = new PingParams(3, 32, 0.25f, mTimeOut, host, 0);
                taskList.add(params);
                // The map is keyed by host string, so a duplicated host keeps only its last
                // object, and that object receives the results of both pings.
                hostInfo.put(host, jsonObject);
            }
        }
        // With no usable entries, the method returns without starting a batch or calling
        // pingComplete.
        if (taskList.isEmpty()) {
            return;
        }
        DetectExecutor.asynExecute(new Runnable() {
            @Override
            public void run() {
                PingExec exec = new PingExec(taskList);
                // exec runs the whole list on this background thread and returns the results
                // together, so every result below is reported only after the batch ends.
                List<PingResult> pingResultList = exec.exec();
                for (PingResult pingResult : pingResultList) {
                    // Each result is matched back to its source object by its host string, not by
                    // its position in the list.
                    JSONObject jsonObject = hostInfo.get(pingResult.host);
                    jsonObject.put("rtt", pingResult.rtt);
                    jsonObject.put("code", pingResult.code);
                    jsonObject.put("totalTime", pingResult.mTotalTime);
                    // The raw ping output is kept only for failures, meaning a zero rtt or any
                    // code other than 200.
                    if (pingResult.rtt == 0 || pingResult.code != 200) {
                        jsonObject.put("pingResult", pingResult.mResult);
                    }
                    if (!TextUtils.isEmpty(pingResult.failMsg)) {
                        jsonObject.put("throwable", pingResult.failMsg);
                    }
                    // The recorded time is the tool's own total time for that host, not the time
                    // measured around exec.
                    pingTimeList.add(pingResult.mTotalTime);
                    pingComplete(jsonObject, 1);
                }
            }
        });
    }

    @Override
    public void pingTask(PingParams params, PingListener listener) {
        DetectExecutor.asynExecute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("PingHostManager", "ping pingTask 开始执行任务 " + mHandleId + " host:" + params.host);
                List<PingParams> taskList = new ArrayList<>();
                taskList.add(params);
                PingExec exec = new PingExec(taskList);
                List<PingResult> pingResultList = exec.exec();
                // If the tool returns nothing, the listener still gets called, with a default
                // PingResult.
                if (!pingResultList.isEmpty()) {
                    PingResult pingResult = pingResultList.get(0);
                    listener.onFinish(pingResult);
                } else {
                    listener.onFinish(new PingResult());
                }
                LogUtil.d("PingHostManager", "ping pingTask 任务执行完成 " + mHandleId + " host:" + params.host);
            }
        });
    }
}
