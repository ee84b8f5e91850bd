/*
 * Runs network speed tests requested from the JS side and sends their results back. Ping groups
 * started by dealPing run one at a time. Later requests wait in mTaskCache in arrival order, and
 * each finished group or failed start hands over to the next one through checkHaveTask.
 * dealLongTest runs the long UDP test on a background executor, tests each endpoint in turn and
 * posts the best result. pingTask tests a single host outside that queue. configTestParms and
 * paramsPlayablityTest turn an optional JSON string into UDP test settings used by all three
 * paths.
 */
package com.alibaba.zennorio.sdk.network;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.zennorio.base.global.CGConfig;
import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.event.GameEventUtil;
import com.alibaba.zennorio.sdk.jsbridge.JSBridgeUtil;
import com.alibaba.zennorio.sdk.network.detect.BasePingTask;
import com.alibaba.zennorio.sdk.network.detect.CGPingTaskGroup2;
import com.alibaba.zennorio.sdk.network.detect.CGShortTestTaskGroup;
import com.alibaba.zennorio.sdk.network.detect.LocalPortManager;
import com.alibaba.zennorio.sdk.network.detect.tool.PingListener;
import com.alibaba.zennorio.sdk.network.detect.tool.PingParams;
import com.alibaba.zennorio.sdk.utils.ApplicationUtil;
import com.alibaba.zennorio.service.model.CGJSMethodInfo;
import com.alibaba.zennorio.sdk.network.detect.DetectExecutor;
import com.alibaba.cloudgaming.playability.v2.UdpPlayabilityTestClient;
import com.alibaba.cloudgaming.playability.v2.UdpPlayabilityTestParams;
import com.alibaba.cloudgaming.playability.v2.UdpPlayabilityTestResult;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class CGPingManager {


    public static final String TAG = "PingHostManager";
    //（单点传统ping）
    public static final int TYPE_SPEED_PING = 1;
    //（短测试）
    public static final int TYPE_SPEED_UDP = 2;


    private static final CGPingManager S_INSTANCE = new CGPingManager();
    /**
     * Pending requests keyed by handler id. The linked map keeps arrival order, so the oldest
     * request runs next, and a new request with an id already waiting replaces that entry but
     * keeps its place. It is read and changed only under this instance's lock.
     */
    private Map<String, PingTaskObj> mTaskCache = new LinkedHashMap();
    /**
     * True while a task group is running. It is set and cleared only under the instance lock, and
     * volatile so readers on other threads see the latest value.
     */
    private volatile boolean mPingRunning = false;

    /**
     * Turns on full logging of the UDP test client when the global log switch is on as the
     * singleton is created.
     */
    private CGPingManager() {
        if (CGConfig.getInstance().isGlobalSwitchOpenLog()) {
            UdpPlayabilityTestClient.setLoggerLevel(Level.ALL);
        }
    }

    public static CGPingManager getInstance() {
        return S_INSTANCE;
    }

    /**
     * Tests one host and port taken from method.data. Empty data, a null parse result or a missing
     * port log an error and return without calling the listener, while a missing host is passed on
     * as null.
     */
    public void pingTask(CGJSMethodInfo method, String gameSession,String playablityTest, PingListener listener) {
        if (TextUtils.isEmpty(method.data)) {
            LogUtil.e(TAG, "pingTask error, methodInfo.data is empty!");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(method.data);
        if (jsonObject == null) {
            LogUtil.e(TAG, "pingTask error, jsonObject is empty!");
            return;
        }
        String mode = jsonObject.getString("mode");
        String host = jsonObject.getString("host");
        Integer port = jsonObject.getInteger("port");
        if (port == null) {
            LogUtil.e(TAG, "pingTask error, port is empty!");
            return;
        }
        PingParams param = new PingParams(1, 32, 0.25f, 1000, host, port.intValue());
        pingTask(method.bizId, mode, param,playablityTest, gameSession, listener);
    }

    private void pingTask(String bizId, String mode, PingParams param,String playabilityTest, String gameSession, PingListener listener) {
        BasePingTask pingTask = null;
        // Mode "udp" runs a short UDP test with the playability settings; any other mode,
        // including null, runs the single-point ping.
        if (TextUtils.equals("udp", mode)) {//短测速
            UdpPlayabilityTestParams params = new UdpPlayabilityTestParams();
            configTestParms(params, paramsPlayablityTest(playabilityTest), gameSession);
            pingTask = new CGShortTestTaskGroup(params, "shortNetworkStatus", param.timeOUt, bizId);
        } else {//单点ping
            pingTask = new CGPingTaskGroup2("pingNetworkStatus", param.timeOUt, bizId);
        }
        pingTask.pingTask(param, listener);
    }


    /**
     * Returns true when the request was queued or its group started, and false when its host list
     * was empty or starting threw. While a task runs, the request is only stored, and
     * checkHaveTask later replays it with the same arguments.
     */
    public synchronized boolean dealPing(final CGJSMethodInfo methodInfo,
                                         final int type,
                                         final String gameSession,
                                         final String playablityTest) {
        boolean started = false;
        try {
            if (mPingRunning) {
                PingTaskObj obj = new PingTaskObj(methodInfo, type, gameSession,playablityTest);
                LogUtil.d(TAG, "dealPing: 添加ping任务进缓存池 "
                    + methodInfo.handlerId + " bizId=" + methodInfo.bizId);
                mTaskCache.put(methodInfo.handlerId, obj);
                return true;
            }
            // The flag is set before any parsing, so every exit after this point must hand over
            // through checkHaveTask; started records that duty for the catch block.
            mPingRunning = true;
            started = true;

            LogUtil.d(TAG, "dealPing: 执行ping 任务 "
                + methodInfo.handlerId + " bizId=" + methodInfo.bizId);
            JSONArray pingHost = null;
            JSONObject jsonObject = null;
            if (TextUtils.isEmpty(methodInfo.data)) {
                LogUtil.d(TAG, "dealPing error, methodInfo.data is empty");
            } else {
                jsonObject = JSON.parseObject(methodInfo.data);
                if (jsonObject != null) {
                    pingHost = jsonObject.getJSONArray("hostList");
                }
            }

            // An empty or missing list ends this request at once, but checkHaveTask is still
            // called so waiting requests are not left behind a flag that would stay set.
            if (pingHost == null || pingHost.isEmpty()) {
                LogUtil.e(TAG, "the ping list is empty"
                    + " bizId=" + methodInfo.bizId + " handlerId=" + methodInfo.handlerId);
                checkHaveTask();
                return false;
            }

            // jsonObject cannot be null here, because a non-empty hostList could only come from
            // it. Without timeoutOfOneNode in the data, each node gets 1000.
            int timeoutOfOneNode = 1000;
            if (jsonObject.containsKey("timeoutOfOneNode")) {
                timeoutOfOneNode = jsonObject.getIntValue("timeoutOfOneNode");
            }
            //埋点
            GameEventUtil.reportStatisticsDataReceived(ApplicationUtil.getApplication(),
                "beforePing", methodInfo.bizId);

            LogUtil.d(TAG, "dealPing start type=" + type + " timeoutOfOneNode=" + timeoutOfOneNode
                + " count=" + pingHost.size() + " bizId=" + methodInfo.bizId);

            BasePingTask task = null;
            if (type == TYPE_SPEED_UDP) {//短测速
                UdpPlayabilityTestParams params = new UdpPlayabilityTestParams();
                // Set before configTestParms, so a shortTestMaxProcessTimeMs in the playability
                // JSON overrides the per-node timeout.
                params.setShortTestMaxProcessTimeMs(timeoutOfOneNode);
                configTestParms(params, paramsPlayablityTest(playablityTest), gameSession);
                task = new CGShortTestTaskGroup(params, methodInfo.handlerId,
                    timeoutOfOneNode, methodInfo.bizId);
            } else {//传统ping
                task = new CGPingTaskGroup2(methodInfo.handlerId,
                    timeoutOfOneNode, methodInfo.bizId);
            }

            // The handler id identifies the group and comes back in onComplete. The callback takes
            // the instance lock, so it cannot interleave with a dealPing call.
            task.startTask(pingHost, new BasePingTask.PingGroupCompleteListener() {
                @Override
                public void onComplete(String handleId) {
                    synchronized (CGPingManager.this) {
                        // The running request is not in the cache at this point, so this removes
                        // only a request queued later under the same handler id, if there is one.
                        mTaskCache.remove(handleId);
                        LogUtil.d(TAG, "onComplete: handleId 测速完成 " + methodInfo.bizId);
                        //埋点
                        GameEventUtil.reportStatisticsDataReceived(ApplicationUtil.getApplication(),
                            "afterPing", methodInfo.bizId);
                        checkHaveTask();
                    }
                }
            }, methodInfo.bizId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Only a call that set the running flag starts the next request; a failure while
            // queuing leaves the running task in charge.
            if (started) {
                checkHaveTask();
            }
        }
        return false;
    }

    /**
     * Hands the running slot to the oldest waiting request, or just clears the flag when none
     * waits. It runs inside the caller's lock, and dealPing is re-entrant on that lock. If the
     * replayed request also has an empty host list, dealPing calls back here, so each round
     * consumes one entry until a group starts or the cache is empty.
     */
    private boolean checkHaveTask() {
        if (mTaskCache.isEmpty()) {
            mPingRunning = false;
            return false;
        }
        Set<Map.Entry<String, PingTaskObj>> mapSet = mTaskCache.entrySet();
        Iterator<Map.Entry<String, PingTaskObj>> iter = mapSet.iterator();
        Map.Entry<String, PingTaskObj> container = iter.next();
        PingTaskObj pingTaskObj = container.getValue();
        // take the task out of the queue so an invalid one is not retried forever
        iter.remove();
        // Clearing the flag before the call is required; with it still set, dealPing would put the
        // request straight back into the cache and nothing would run.
        mPingRunning = false;
        dealPing(pingTaskObj.mMethodInfo, pingTaskObj.mType, pingTaskObj.mGameSession, pingTaskObj.playabilityTest);
        return true;
    }

    /**
     * Work runs on the detect executor. The result goes to JS through postLongTestResultToJS,
     * either from the normal path or, after any exception, from the catch block with code 602.
     */
    public void dealLongTest(CGJSMethodInfo methodInfo,
                             final String gameSession,String playabilityTest) {

        LogUtil.d(TAG, "dealLongTest start");
        DetectExecutor.asynExecute(new Runnable() {
            @Override
            public void run() {
                JSONObject resultObj = new JSONObject();
                resultObj.put("code", 600);
                String handlerId = "";
                try {
                    long startTime = System.currentTimeMillis();
                    handlerId = methodInfo.handlerId;
                    JSONObject object = null;
                    JSONArray pingHost;
                    // Empty data or a null parse result gives an empty endpoint list, so the loop
                    // is skipped and code 603 is reported. A parsed object without an endpoints
                    // array leaves pingHost null, and the size call below then ends in the outer
                    // catch with code 602.
                    if (TextUtils.isEmpty(methodInfo.data)) {
                        pingHost = new JSONArray();
                        LogUtil.d(TAG, "dealLongTest,methodInfo.data is empty");
                    } else {
                        object = JSON.parseObject(methodInfo.data);
                        if (object == null) {
                            pingHost = new JSONArray();
                            LogUtil.d(TAG, "dealLongTest,methodInfo.data is empty");
                        } else {
                            pingHost = object.getJSONArray("endpoints");
                        }
                    }
                    // The same array is put in the result before the loop, so the fields written
                    // into each endpoint item below appear in the posted result.
                    resultObj.put("endponts", pingHost);
                    String isp = "";
                    if (object != null) {
                        isp = object.getString("isp");
                    }
                    LogUtil.d(TAG, "dealLongTest subDataJson=" + methodInfo.data);
                    List<UdpPlayabilityTestResult> results = new ArrayList<>();
                    int count = pingHost.size();

                    UdpPlayabilityTestParams params = new UdpPlayabilityTestParams();
                    configTestParms(params, paramsPlayablityTest(playabilityTest), gameSession);

                    JSONObject endpointItem = null;
                    for (int i = 0; i < count; i++) {
                        long sTime = System.currentTimeMillis();
                        // Each endpoint gets its own client port. The finally block removes its
                        // history even when the item is skipped with continue or the test throws.
                        int clientPort = LocalPortManager.findClientPort();
                        try {
                            endpointItem = pingHost.getJSONObject(i);
                            if (endpointItem == null || endpointItem.isEmpty()) {
                                continue;
                            }
                            String serverIp = endpointItem.getString("host");
                            int serverPort = endpointItem.getIntValue("port");
                            String serverIsp = endpointItem.getString("isp");
                            LogUtil.d(TAG, "dealLongTest clientPort=" + clientPort + " "
                                + "serverIp=" + serverIp + " serverPort=" + serverPort
                                + " serverIsp=" + serverIsp);
                            UdpPlayabilityTestResult result = UdpPlayabilityTestClient
                                .conductLongTest(params, clientPort, serverIp, serverIsp, serverPort);

                            // A null result leaves the endpoint item unchanged and out of the
                            // candidates; for example, with three endpoints and one null result,
                            // two results are compared.
                            if (result != null) {
                                endpointItem.put("rtt", result.getRtt());
                                endpointItem.put("pl", result.getPl());
                                endpointItem.put("rateKbps", result.getRateKbps());
                                endpointItem.put("serverIp", result.getServerIp());
                                endpointItem.put("code", result.getCode());
                                endpointItem.put("clientPort", clientPort);
                                endpointItem.put("serverIsp", serverIsp);
                                endpointItem.put("speedTime", System.currentTimeMillis() - sTime);
                                results.add(result);
                            }
                            LogUtil.d(TAG, "dealLongTest result:" + result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(TAG, "dealLongTest fail clientPort=" + clientPort
                                + " endpointItem=" + endpointItem, e);
                        } finally {
                            LocalPortManager.removePortHistory(clientPort);
                        }
                    }
                    // Runs once after all endpoints have been tried.
                    LocalPortManager.saveLastClientPort();

                    long allTime = System.currentTimeMillis() - startTime;
                    LogUtil.e(TAG, "dealLongTest long test time used: "
                        + allTime + " ms");
                    // No collected result gives code 603 as a string, unlike the numeric codes set
                    // in the other branches.
                    if (results.isEmpty()) {
                        resultObj.put("msg", "所有长测速都异常");
                        resultObj.put("code", "603");
                    } else {
                        // The client chooses among the collected results using the test settings
                        // and the isp from the request data, which is empty when there was no
                        // data.
                        UdpPlayabilityTestResult bestResult = UdpPlayabilityTestClient.getBestPlayabilityTestResult(results, params, isp);
                        if (bestResult != null) {
                            resultObj.put("code", bestResult.getCode());
                            resultObj.put("bestPoint", bestResult);
                            JSONArray resultLis = new JSONArray();
                            resultLis.add(bestResult);
                        } else {
                            // With no best result, all collected results are returned under
                            // allPoint with code 601.
                            resultObj.put("code", 601);
                            resultObj.put("allPoint", results);
                            resultObj.put("msg", "无长测速最佳结果");
                        }
                    }
                    resultObj.put("speedAllTime", allTime);
                    JSBridgeUtil.postLongTestResultToJS(resultObj, handlerId, methodInfo.bizId);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "dealLongTest fail", e);
                    resultObj.put("code", 602);
                    resultObj.put("msg", "长测速异常");
                    resultObj.put("throwable", Log.getStackTraceString(e));
                    JSBridgeUtil.postLongTestResultToJS(resultObj, handlerId, methodInfo.bizId);
                }
                LogUtil.d(TAG, "dealLongTest onComplete");
            }
        });
    }

    /**
     * The session id is set in every case, even when no settings JSON is given. Each other setting
     * is applied only if its key is present, so absent keys keep the values already in params,
     * including a shortTestMaxProcessTimeMs set by the caller. Bandwidths, RTT threshold, time and
     * packet count are read as integers, and loss threshold, step size and rewards as floats.
     */
    public void configTestParms(UdpPlayabilityTestParams params, JSONObject subDataJson,
                                String gameSession) {
        params.setSessionId(gameSession);
        if (subDataJson == null || subDataJson.isEmpty()) {
            return;
        }

        if (subDataJson.containsKey("minProbingBwInKbps")) {
            params.setMinProbingBwInKbps(subDataJson.getIntValue("minProbingBwInKbps"));
        }
        if (subDataJson.containsKey("maxStreamBwInKbps")) {
            params.setMaxStreamBwInKbps(subDataJson.getIntValue("maxStreamBwInKbps"));
        }
        if (subDataJson.containsKey("maxProbingBwInKbps")) {
            params.setMaxProbingBwInKbps(subDataJson.getIntValue("maxProbingBwInKbps"));
        }
        if (subDataJson.containsKey("packetLossThreshold")) {
            params.setPacketLossThreshold(subDataJson.getFloatValue("packetLossThreshold"));
        }
        if (subDataJson.containsKey("probingStepSize")) {
            params.setProbingStepSize(subDataJson.getFloatValue("probingStepSize"));
        }
        if (subDataJson.containsKey("rttThreshold")) {
            params.setRttThreshold(subDataJson.getIntValue("rttThreshold"));
        }
        if (subDataJson.containsKey("rttRewards")) {
            params.setRttRewards(subDataJson.getFloatValue("rttRewards"));
        }
        if (subDataJson.containsKey("bwRewards")) {
            params.setBwRewards(subDataJson.getFloatValue("bwRewards"));
        }
        if (subDataJson.containsKey("shortTestMaxProcessTimeMs")) {
            params.setShortTestMaxProcessTimeMs(subDataJson.getIntValue("shortTestMaxProcessTimeMs"));
        }
        if (subDataJson.containsKey("shortTestTotalPackets")) {
            params.setShortTestTotalPackets(subDataJson.getIntValue("shortTestTotalPackets"));
        }

    }

    /**
     * Catches parse exceptions, so an empty string or a parse failure gives an empty object. A
     * parse that yields null is returned as null, which configTestParms accepts.
     */
    public JSONObject paramsPlayablityTest(String playabilityTest) {
        if (TextUtils.isEmpty(playabilityTest)) {
            return new JSONObject();
        }
        try {
            return JSON.parseObject(playabilityTest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Holds the arguments of a queued dealPing call so checkHaveTask can replay it unchanged.
     */
    private class PingTaskObj {

        CGJSMethodInfo mMethodInfo;
        int mType;
        String mGameSession;
        String playabilityTest;

        public PingTaskObj(CGJSMethodInfo methodInfo,
                           int type, String gameSession,String playabilityTest) {
            this.mMethodInfo = methodInfo;
            this.mType = type;
            this.mGameSession = gameSession;
            this.playabilityTest = playabilityTest;
        }

        @Override
        public String toString() {
            return "PingTaskObj{" +
                "mMethodInfo=" + mMethodInfo +
                ", mType=" + mType +
                ", mGameSession='" + mGameSession + '\'' +
                ", playabilityTest='" + playabilityTest + '\'' +
                '}';
        }
    }

}
