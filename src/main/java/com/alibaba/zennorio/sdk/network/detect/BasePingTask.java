/*
 * Base for ping task groups: it gathers one JSON result per finished ping, and once the number
 * gathered equals the expected total, it notifies a group listener and sends the whole batch to
 * the JS bridge. Subclasses launch a group through startTask, run single pings through pingTask,
 * and hand each result to pingComplete. The gathered list and the counters are shared state,
 * updated under the instance lock in pingComplete.
 */
package com.alibaba.zennorio.sdk.network.detect;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.jsbridge.JSBridgeUtil;
import com.alibaba.zennorio.sdk.network.detect.tool.PingListener;
import com.alibaba.zennorio.sdk.network.detect.tool.PingParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BasePingTask {
    /**
     * Results gathered for the current group; emptied once the batch has been sent.
     */
    CopyOnWriteArrayList mPingCompleteData = new CopyOnWriteArrayList();

    /**
     * 当前已经完成的个数
     */
    volatile int mCurPingCount = 0;

    /**
     * 一共多少个任务
     */
    volatile int mPingTotalCount;

    long startTime = 0;

    final String mHandleId;

    int mTimeOut;

    List<Long> pingTimeList = new CopyOnWriteArrayList<>();

    public BasePingTask(String handleId, int timeOut, String bizId) {
        mHandleId = handleId;
        mTimeOut = timeOut;
        mBizId = bizId;
    }

    /**
     * taskType chooses the bridge call: 1 posts ping results, 2 posts short-test results, and any
     * other value sends nothing, although the listener still fires. Completion triggers only on
     * the call where the count equals mPingTotalCount exactly, so that total has to be set before
     * results arrive.
     */
    protected void pingComplete(JSONObject result, int taskType) {
        synchronized (this) {
            mPingCompleteData.add(result);
            mCurPingCount += 1;
            LogUtil.d("PingHostManager", "pingComplete: mCurPingCount=" + mCurPingCount + " mPingTotalCount=" + mPingTotalCount);
            if (mCurPingCount == mPingTotalCount) {
                LogUtil.e("PingHostManager", "ping Completem, taskId:" + mHandleId);
                if (mPingGroupCompleteListener != null) {
                    mPingGroupCompleteListener.onComplete(mHandleId);
                }
                // Serializing and parsing the list produces a separate JSONArray for the bridge,
                // built before the list is cleared below.
                JSONArray jaPing = JSONArray.parseArray(JSON.toJSONString(mPingCompleteData));
                if (taskType == 1) {
                    JSBridgeUtil.postPingResultToJS(jaPing, mHandleId, mBizId);
                } else if (taskType == 2) {
                    JSBridgeUtil.postShortTestResultToJS(jaPing, mHandleId, mBizId);
                }
                mPingCompleteData.clear();
                LogUtil.d("PingHostManager", "pingComplete: " + result);
            }
        }
    }

    public abstract void pingTask(PingParams pingParam, PingListener mPingListener);

    PingGroupCompleteListener mPingGroupCompleteListener;

    String mBizId;

    public abstract void startTask(JSONArray ja, PingGroupCompleteListener pingListener, String bizId);

    public interface PingGroupCompleteListener {
        void onComplete(String taskId);
    }
}
