/*
 * Pings every host named in a JSON array and writes each outcome back into the same JSON object
 * that named it. startTask records the start time, app key, expected count and listener before
 * launching any ping. For each object entry, either the ping listener or the exception handler
 * then calls pingComplete exactly once with that entry. Per-host durations build up in
 * pingTimeList, and entries that are not JSON objects start no ping.
 */
package com.alibaba.zennorio.sdk.network.detect;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.network.detect.tool.PingParams;
import com.alibaba.zennorio.sdk.network.detect.tool.PingResult;
import com.alibaba.zennorio.sdk.utils.PingUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

public class CGPingTaskGroup extends BasePingTask {
    public CGPingTaskGroup(String id, int timeout) {
        super(id, timeout);
    }


    @Override
    public void startTask(JSONArray hosts, PingGroupCompleteListener groupCompleteListener, String appkey) {
        // Set before any ping starts, so every pingComplete call made for this group comes after
        // them.
        this.startTime = System.currentTimeMillis();
        super.mAppkey = appkey;
        this.mPingTotalCount = hosts.size();
        this.mPingGroupCompleteListener = groupCompleteListener;
        LogUtil.e("PingHostManager", "ping group start: taskId:" + mHandleId);
        //遍历hosts，启动ping任务
        Iterator<Object> iterator = hosts.iterator();
        while (iterator.hasNext()) {
            Object ob = iterator.next();
            if (ob instanceof JSONObject) {
                JSONObject item = (JSONObject) ob;
                String hostName = item.getString("host");
                try {
                    // Only the host and the group timeout change from entry to entry; the other
                    // ping arguments are the same for every host.
                    PingParams params = new PingParams(3, 32, 0.25f, mTimeOut, hostName, 0);
                    pingTask(params, "",new PingListener() {
                        // Captured when the listener is built, just before pingTask runs, so the
                        // value added to pingTimeList spans from launch to onFinish for this host.
                        private final long time = System.currentTimeMillis();

                        @Override
                        public void onFinish(PingResult res) {
                            // A null result leaves the entry unchanged, but it is still counted as
                            // finished below.
                            if (res != null) {
                                int rtt = res.rtt;
                                LogUtil.d("PingHostManager", "ping end: taskId:" + mHandleId + ",rtt=" + rtt);
                                item.put("code", res.code);
                                item.put("rtt", rtt);
                                // The raw ping output is kept only for failures, meaning an rtt of
                                // 0 or a code other than 200.
                                if (res.rtt == 0 || res.code != 200) {
                                    item.put("pingResult", res.mResult);
                                }
                                if (!TextUtils.isEmpty(res.failMsg)) {
                                    item.put("throwable", res.failMsg);
                                }
                            }
                            pingTimeList.add(System.currentTimeMillis()-time);
                            pingComplete(item,1);
                        }

                        @Override
                        public void onStart() {
                        }
                    });
                } catch (Throwable e) {
                    // If launching the ping throws, the entry gets code "500" and rtt 0 and is
                    // still counted, so it adds to the group total like a finished ping.
                    item.put("code", "500");
                    item.put("rtt", 0);
                    item.put("throwable", Log.getStackTraceString(e));
                    //若无结果，计数
                    pingComplete(item,1);
                }
            }
        }
    }

    @Override
    public void pingTask(PingParams params,String mark, PingListener pingListener){
        // Hands the parameters and listener to PingUtil.pingHost, whose onFinish callback drives
        // the per-host bookkeeping in startTask.
        PingUtil.pingHost(params, pingListener);
    }
}
