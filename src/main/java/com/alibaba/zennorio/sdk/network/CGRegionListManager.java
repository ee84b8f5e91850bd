/*
 * Fetches the cloud-gaming region list from a dispatch API, keeps the latest full list in memory,
 * pings every native endpoint to measure round-trip times, and answers callers with region and
 * latency data as JSON broadcasts or strings. A request without a game id ends by posting the list
 * on the event bus; receiveEvent stores it under mLock and starts detection, which may start at
 * most once per ten minutes through mNextTime. Each ping result writes rtt and availability
 * straight into the shared endpoint objects and counts toward completion. The last result triggers
 * a monitoring report and, for manual runs, the minimum-rtt broadcast. A connectivity receiver
 * registered in the constructor and removed in destroy re-runs detection when Wi-Fi or mobile data
 * is connected.
 */
package com.alibaba.zennorio.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.zennorio.base.analytics.CGAnalyticsService;
import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.CGContainer;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.apiconfig.CGApiConfigObj;
import com.alibaba.zennorio.sdk.BaseContainerModule;
import com.alibaba.zennorio.sdk.kubus.ThreadMode;
import com.alibaba.zennorio.sdk.kubus.CGEvent;
import com.alibaba.zennorio.sdk.kubus.Subscribe;
import com.alibaba.zennorio.sdk.network.data.RegionObjList;
import com.alibaba.zennorio.sdk.network.detect.NetworkDetectTask;
import com.alibaba.zennorio.sdk.network.detect.PingDetector;
import com.alibaba.zennorio.sdk.network.detect.PingListener;
import com.alibaba.zennorio.sdk.network.reponse.RegionAreaDTO;
import com.alibaba.zennorio.sdk.network.reponse.RegionDTO;
import com.alibaba.zennorio.sdk.network.reponse.RegionListResponse;
import com.alibaba.zennorio.sdk.network.reponse.SpeedEndpoint;
import com.alibaba.zennorio.sdk.utils.RequestUtil;
import com.alibaba.zennorio.service.CGTaskExecutorsService;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.model.CGHttpCallBack;
import com.alibaba.zennorio.service.model.CGHttpRequest;
import com.alibaba.zennorio.service.model.CGHttpResponse;
import com.alibaba.zennorio.service.model.CGRegionObj;
import com.alibaba.zennorio.service.protocol.CGAppContextProtocol;
import com.alibaba.zennorio.service.protocol.CGHttpRequestProtocol;
import com.alibaba.zennorio.service.protocol.CGSystemInfoProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CGRegionListManager extends BaseContainerModule {
    public static final String API_PATH_PINGLIST_FOR_PAAS = "emas.zennorio.gaming.dispatch.getRegionList";

    public static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    public static final String TAG = "CGRegionListManager";

    private Context mContext;

    /**
     * Earliest wall-clock time in ms at which startDetect may run again; the initial 0 lets the
     * first call through, and each accepted round moves it TEN_MIN ahead.
     */
    private long mNextTime = 0L;

    private NetWorkChangeReceiver mNetWorkChangeReceiver;

    /**
     * Latest full region list; replaced as a whole in receiveEvent, while its endpoint objects are
     * updated in place by ping results and pruned by getPingRT.
     */
    public RegionListResponse mAllRegingListResponse = new RegionListResponse();

    /**
     * Guards the list reference and the ping counters, which are touched from the event bus's
     * async thread, the connectivity receiver and ping callbacks.
     */
    private final Object mLock = new Object();

    /**
     * 600000 ms, the minimum gap between the starts of two detection rounds.
     */
    private static final long TEN_MIN = 10 * 60 * 1000;

    /**
     * Set to true once a full-list reply arrives with a non-null result list, even an empty one;
     * nothing shown resets it.
     */
    boolean allReginSuccess = false;

    public boolean isAllReginSuccess(){
        return allReginSuccess;
    }

    /**
     * Subscribes to the container's event bus so receiveEvent gets lists posted by
     * requestRegionList, and registers the connectivity receiver that destroy later unregisters.
     */
    public CGRegionListManager(CGContainer container) {
        super(container);
        mContext = container.mContext;
        container.mEventBus.register(this);

        mNetWorkChangeReceiver = new NetWorkChangeReceiver(this);

        IntentFilter networkChangeFilter = new IntentFilter();
        networkChangeFilter.addAction(ANDROID_NET_CHANGE_ACTION);
        mContext.registerReceiver(mNetWorkChangeReceiver, networkChangeFilter);
    }

    @Override
    public void clearData() {
    }

    /**
     * Runs on an async bus thread. The list is swapped under mLock before detection, so
     * startDetect, which takes the same lock, iterates the new list; the payload must be a
     * RegionListResponse or the cast fails.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC, uris = "kubus://notification/regionlist")
    public void receiveEvent(CGEvent event) {
        if (event == null) {
            return;
        }
        String eventType = event.type;
        switch (eventType) {
            case "kubus://notification/regionlist":
                synchronized (mLock) {
                    mAllRegingListResponse = (RegionListResponse) event.data;
                }

                startDetect(false, false);
                break;
            default:
                break;
        }
    }

    /**
     * Ping results received in the current round, compared with mSpeedMaxCount to spot the last
     * one.
     */
    private long mSpeedCount = 0;

    /**
     * Total endpoints queued in the current round, counting both region-level and area-level
     * endpoints.
     */
    private long mSpeedMaxCount = 0;

    /**
     * Holds mLock for the whole round, so no list swap or getPingRT can run while endpoints are
     * queued. Returns without pinging when there is no list or when called before mNextTime; the
     * window moves forward before any ping starts, so a second trigger within ten minutes is
     * dropped, whether it comes from a network change or startPing. Example: a call at t=0 sets
     * mNextTime to 600000, and a call at t=300000 returns at once.
     */
    private void startDetect(final boolean isNetChange, final boolean isManual) {
        synchronized (mLock){
            if (mAllRegingListResponse == null || mAllRegingListResponse.result == null || mAllRegingListResponse.result.isEmpty()) {
                return;
            }

            if (System.currentTimeMillis() < mNextTime) {
                return;
            }
            mNextTime = System.currentTimeMillis() + TEN_MIN;

            LogUtil.e(TAG, "startDetect");
            // Counters restart per round; each endpoint adds one to the expected total before its
            // ping is launched.
            mSpeedMaxCount = 0;
            mSpeedCount = 0;
            for (RegionDTO regionDTO : mAllRegingListResponse.result) {
                for (final SpeedEndpoint endpoint : regionDTO.endpoints) {
                    mSpeedMaxCount++;
                    deteectPoint(endpoint, isNetChange, isManual);
                }

                for (RegionAreaDTO areaDTO : regionDTO.areas) {
                    for (final SpeedEndpoint endpoint : areaDTO.endpoints) {
                        mSpeedMaxCount++;
                        deteectPoint(endpoint, isNetChange, isManual);
                    }
                }
            }
            LogUtil.e(TAG, "endDetect");
        }
    }

    /**
     * Pings one endpoint's host; the endpoint object, shared with mAllRegingListResponse, receives
     * the result through the listener.
     */
    private void deteectPoint(final SpeedEndpoint endpoint, final boolean networkChange, final boolean isManual) {
        final PingDetector pingDetector = new PingDetector();
        pingDetector.setListener(new PingListener() {
            @Override
            public void onStart() {
                LogUtil.e(TAG, "onStart");
            }

            @Override
            public void onResult(NetworkDetectTask.PingResult result) {
                if (result != null) {
                    // The ping's ttl field is stored as the endpoint's rtt, replacing the 8000
                    // placeholder set by getNativePointList.
                    endpoint.rtt = result.ttl;
                    endpoint.isAvaliable = result.reachable;

                    LogUtil.e(TAG, "host=" + result.host + ",rtt=" + result.ttl);
                    // Collected for the batch report sent when the round completes.
                    mPingEvents.add(endpoint);
                }
                // A null result still counts, so a round completes even when some pings return
                // nothing. Example: with 3 endpoints queued, the third callback brings mSpeedCount
                // to 3 and fires the completion broadcast.
                synchronized (mLock) {
                    mSpeedCount++;
                    if (mSpeedCount == mSpeedMaxCount) {
                        ZennoRioSDK.sendACGGameEventBroadcast(40, "401030", "节点测速已经完成");
                        // Both counters return to zero, ending the round.
                        mSpeedCount = mSpeedMaxCount = 0;

                        reportPingResultEvents(networkChange);

                        // Only manual rounds started by startPing answer with the 401070
                        // minimum-rtt broadcast; network-change and list-arrival rounds only
                        // report.
                        if (isManual) {
                            sendMinPing(0, getMinRtt());
                        }
                    }
                }
            }
        });
        pingDetector.run(endpoint.host);
    }

    /**
     * Smallest rtt among the first region-level endpoint of each region, ignoring areas and later
     * endpoints; -1 when no region has endpoints. Example: first endpoints with rtt 8000, 35 and
     * 120 give 35. Reads the list without taking mLock.
     */
    private int getMinRtt() {
        int minRtt = -1;
        if (mAllRegingListResponse != null && mAllRegingListResponse.result != null) {
            for (RegionDTO regionDTO : mAllRegingListResponse.result) {
                if (regionDTO.endpoints != null && !regionDTO.endpoints.isEmpty()) {
                    int rtt = regionDTO.endpoints.get(0).rtt;
                    if (minRtt == -1 || minRtt > rtt) {
                        minRtt = rtt;
                    }
                }
            }
        }
        return minRtt;
    }

    /**
     * Entry point for a manual latency query. Inside the ten-minute window it answers at once with
     * the cached minimum; otherwise it starts a manual round whose completion sends the answer;
     * with no list loaded it sends state 1 and data -1.
     */
    public void startPing() {
        if (mAllRegingListResponse != null && mAllRegingListResponse.result != null && !mAllRegingListResponse.result.isEmpty()) {
            if (System.currentTimeMillis() < mNextTime) {
                sendMinPing(0, getMinRtt());
            } else {
                boolean isNetChange = false;
                boolean isManual = true;
                startDetect(isNetChange, isManual);
            }
        } else {
            sendMinPing(1, -1);
        }
    }

    /**
     * Broadcasts event 401070 with a body such as {"state":0,"data":35}; callers pass state 0 for
     * a measured value and 1 when no list is loaded.
     */
    public void sendMinPing(int state, int data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("state", state);
        jsonObject.put("data", data);
        ZennoRioSDK.sendACGGameEventBroadcast(40, "401070", jsonObject.toString());
    }

    /**
     * Returns a JSON array of endpointId and rtt for one region, or for all regions when
     * targetRegionId is empty, and reports the lookup to the monitoring chain. Only the first
     * region whose id matches is used; an unknown id gives an empty selection, reported as
     * success, and returns []. The filter works on the shared RegionDTO objects, so pruned
     * endpoints also vanish from mAllRegingListResponse and from later detection rounds.
     */
    public String getPingRT(String targetRegionId) {
        synchronized (mLock){
            List<RegionDTO> targetRegionList = new ArrayList<>();
            if (mAllRegingListResponse == null || mAllRegingListResponse.result == null || mAllRegingListResponse.result.isEmpty()) {
                // With no list loaded the report gets a null result, which reportReginIdPingRT
                // records as a failure, and the returned string is an empty JSON array.
                reportReginIdPingRT(null, targetRegionId);
                return buildBriefRttString(targetRegionList);
            }
            if (TextUtils.isEmpty(targetRegionId)) {
                targetRegionList.addAll(mAllRegingListResponse.result);
                reportReginIdPingRT(mAllRegingListResponse.result, targetRegionId);
            } else {
                for (RegionDTO allRegionItem : mAllRegingListResponse.result) {
                    if (allRegionItem.regionId.equals(targetRegionId)) {
                        targetRegionList.add(allRegionItem);
                        break;
                    }
                }
                reportReginIdPingRT(targetRegionList, targetRegionId);
            }
            filterAvaliableResult(targetRegionList);
            return buildBriefRttString(targetRegionList);
        }
    }

    /**
     * Emits only region-level endpoints, never area endpoints. Null regions, regions without
     * endpoints and null endpoints are skipped, so the result can be [] even for a non-empty list.
     */
    private String buildBriefRttString(List<RegionDTO> regionList) {
        JSONArray jsonArray = new JSONArray();
        if (regionList != null && !regionList.isEmpty()) {
            for (RegionDTO region : regionList) {
                if (region == null || region.endpoints == null || region.endpoints.isEmpty()) {
                    continue;
                }
                for (SpeedEndpoint endpoint : region.endpoints) {
                    if (endpoint == null) {
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("endpointId", endpoint.endpointId);
                    jsonObject.put("rtt", endpoint.rtt);
                    jsonArray.add(jsonObject);
                }
            }
        }
        return jsonArray.toJSONString();
    }

    /**
     * Removes in place each endpoint that is not marked available and whose rtt still equals 8000,
     * the value getNativePointList assigns before any ping; region-level and area endpoints are
     * treated alike.
     */
    private void filterAvaliableResult(List<RegionDTO> regionList) {
        if (regionList == null) {
            return;
        }
        for (RegionDTO region : regionList) {
            if (region == null) {
                continue;
            }
            List<SpeedEndpoint> endpoints = region.endpoints;
            if (endpoints != null) {
                for (int i = 0; i < endpoints.size(); i++) {
                    SpeedEndpoint endpoint = endpoints.get(i);
                    if (endpoint != null && !endpoint.isAvaliable && endpoint.rtt == 8000) {
                        // After removal the next element shifts into index i, so i steps back to
                        // examine that slot on the next pass.
                        endpoints.remove(endpoint);
                        i--;
                    }
                }
            }

            List<RegionAreaDTO> areas = region.areas;
            if (areas != null) {
                for (RegionAreaDTO area : areas) {
                    if (area == null) {
                        continue;
                    }
                    List<SpeedEndpoint> endpointList = area.endpoints;
                    if (endpointList != null) {
                        for (int i = 0; i < endpointList.size(); i++) {
                            SpeedEndpoint endpoint = endpointList.get(i);
                            if (endpoint != null && !endpoint.isAvaliable && endpoint.rtt == 8000) {
                                endpointList.remove(endpoint);
                                i--;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Endpoints whose ping finished since the last report; copy-on-write because ping callbacks
     * append while the reporting task copies and clears it.
     */
    CopyOnWriteArrayList mPingEvents = new CopyOnWriteArrayList();

    /**
     * Runs later on the shared task executor. The chain tag is 10 with changeNet for rounds
     * started by a connectivity change and 0 with init otherwise; the list is copied before
     * sending and then cleared, and any exception is swallowed so reporting cannot stop detection.
     */
    void reportPingResultEvents(final boolean networkChange) {
        CGTaskExecutorsService.getInstance().submit(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                LogUtil.e(TAG, "reportPingResultEvents");
                                                                Map<String, Object> actionArg = new HashMap<String, Object>();
                                                                CopyOnWriteArrayList arrayList = new CopyOnWriteArrayList();
                                                                arrayList.addAll(mPingEvents);
                                                                actionArg.put("event", "ping");
                                                                CGGameEventUtil.reportMonitorEvent(networkChange ? "10" : "0", networkChange ? "changeNet" : "init",
                                                                    "node", "ping", arrayList, null, null, actionArg);
                                                                mPingEvents.clear();
                                                            } catch (Exception e) {
                                                                //no throw
                                                            }

                                                        }
                                                    }
        );

    }


    /**
     * Reports a findNode lookup with regionId as argument and the chosen regions as result. Any
     * non-null ping, an empty list included, gives code 0 and success; null gives -1 and fail.
     */
    void reportReginIdPingRT(Object ping, String regionId) {
        String code = "-1";
        String msg = "fail";

        /**
         * 构建actionArg参数
         */
        Map<String, Object> actionArg = new HashMap<String, Object>();
        actionArg.put("regionId", regionId);

        Map<String, Object> actionResult = new HashMap<String, Object>();
        actionResult.put("action", "findNode");
        actionResult.put("result", ping);
        if (ping != null) {
            code = "0";
            msg = "success";
        }

        /**
         * 上报链路
         */
        CGGameEventUtil.reportMonitorChainGamingEvent("shedule", "node", null, actionArg, code, msg, actionResult);
    }


    /**
     * Fetches the region list. With a mixGameId the reply becomes a per-game list of region id,
     * name and cached rtt, broadcast as 401010; without one, the full list is cut down to native
     * endpoints and posted on the event bus, which leads to receiveEvent and a detection round.
     * Returns silently when the request protocol is not ready or no request can be built.
     */
    public void requestRegionList(final String mixGameId, boolean needSendErrorEvent) {
        if (!RequestUtil.isNeedProtocolReady()) {
            return;
        }

        final Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("mixGameId", mixGameId);
        CGHttpRequest cgHttpRequest = RequestUtil.buildDispatchRequest(getRegionListApi(), JSON.toJSONString(paramsMap));
        if (cgHttpRequest == null) {
            return;
        }
        cgHttpRequest.needSendErrorEvent = needSendErrorEvent;
        if (needSendErrorEvent) {
            cgHttpRequest.chainType = "10";
        }
        // Game-specific requests set the analytics chain id to 20, matching the chain type used
        // below.
        if (!TextUtils.isEmpty(mixGameId)) {
            CGAnalyticsService.getInstance().putChainId("20");
        }

        final Map<String, Object> actionArg = new HashMap<String, Object>();

        // Chain type and monitoring tags follow mixGameId: empty gives 0 and init, otherwise 20
        // and ping.
        cgHttpRequest.chainType = TextUtils.isEmpty(mixGameId) ? "0" : "20";
        CGGameEventUtil.reportMonitorEvent(TextUtils.isEmpty(mixGameId) ? "0" : "20",
            TextUtils.isEmpty(mixGameId) ? "init" : "ping",
            "mtop", getRegionListApi(), paramsMap, null, null,
            actionArg);

        CGHttpRequestProtocol cgHttpRequestProtocol = ZennoRioService.getService(CGHttpRequestProtocol.class);
        cgHttpRequestProtocol.asyncRequest(cgHttpRequest, new CGHttpCallBack() {
            @Override
            public void callBack(CGHttpResponse data) {
                // A null response gives a null list, which each branch below treats as no data.
                RegionListResponse regionPingList = data == null ? null : JSONObject.parseObject(data.dataJson, RegionListResponse.class);
                if (!TextUtils.isEmpty(mixGameId)) {
                    // No regions for the game: an empty 401010 payload tells listeners nothing was
                    // found, and the chain report carries the server's retCode and retMsg, or
                    // nulls when there was no response.
                    if (regionPingList == null || regionPingList.result == null || regionPingList.result.isEmpty()) {
                        ZennoRioSDK.sendACGGameEventBroadcast(40, "401010", "");
                        // 上报链路
                        CGGameEventUtil.reportMonitorChainRegionEvent("ping", "mtop", getRegionListApi(),
                                paramsMap, data == null ? null : data.retCode, data == null ? null : data.retMsg, actionArg);
                        return;
                    }

                    final RegionObjList regionObjList = new RegionObjList();
                    regionObjList.regionlist = new ArrayList<>();
                    for (RegionDTO regionData : regionPingList.result) {
                        CGRegionObj region = new CGRegionObj();
                        region.regionId = regionData.regionId;
                        region.name = regionData.name;
                        // rtt comes from measurements already held in mAllRegingListResponse, or
                        // 500 when the stored list has no endpoint for that region; no ping is
                        // made here.
                        region.rtt = getRegionRtt(region.regionId);
                        regionObjList.regionlist.add(region);
                    }
                    ZennoRioSDK.sendACGGameEventBroadcast(40, "401010", JSONObject.toJSONString(regionObjList.regionlist));
                    CGGameEventUtil.reportMonitorChainRegionEvent("ping", "mtop", getRegionListApi(),
                            paramsMap, "0", "success", actionArg);
                } else {
                    // Builds fresh RegionDTO and RegionAreaDTO containers holding only native
                    // endpoints; the endpoint objects themselves come from the parsed reply. A
                    // null reply still posts an empty list, which receiveEvent stores in place of
                    // the old one and startDetect then ignores.
                    RegionListResponse allReginListResponse = new RegionListResponse();
                    allReginListResponse.result = new ArrayList<>();
                    if (regionPingList != null && regionPingList.result != null) {
                        allReginSuccess = true;
                        for (RegionDTO regionItem : regionPingList.result) {
                            RegionDTO newRegionDTO = new RegionDTO();
                            newRegionDTO.regionId = regionItem.regionId;
                            newRegionDTO.name = regionItem.name;
                            newRegionDTO.status = regionItem.status;

                            newRegionDTO.endpoints = getNativePointList(regionItem.endpoints);
                            newRegionDTO.areas = new ArrayList<>();
                            for (RegionAreaDTO area : regionItem.areas) {
                                RegionAreaDTO newAreaDTO = new RegionAreaDTO();
                                newAreaDTO.areaId = area.areaId;
                                newAreaDTO.name = area.name;
                                newAreaDTO.endpoints = getNativePointList(area.endpoints);
                                newRegionDTO.areas.add(newAreaDTO);
                            }
                            allReginListResponse.result.add(newRegionDTO);
                        }
                    }
                    CGEvent event = new CGEvent();
                    event.type = "kubus://notification/regionlist";
                    event.data = allReginListResponse;
                    // Posting is skipped if the SDK has no valid event bus, in which case no
                    // detection round follows.
                    if (ZennoRioSDK.checkValidCGEventBus()) {
                        ZennoRioSDK.getCGEventBus().post(event);
                    }

                    reportAllRegionEvent(data, paramsMap, actionArg);
                }
            }
        });
    }

    /**
     * 上报chainType = 0,chain=init的链路
     * @param data
     * @param paramsMap
     */
    private void reportAllRegionEvent(CGHttpResponse data, Map<String, Object> paramsMap, Map<String, Object> actionArg) {
        // Code and message are 0 and success only when isApiSuccess holds; a failed reply forwards
        // its retCode and retMsg, and a missing reply reports -1 and fail.
        try {
            boolean success = data != null && data.isApiSuccess();
            String code = "0";
            String msg = "success";
            if (!success) {
                if (data != null) {
                    code = data.retCode;
                    msg = data.retMsg;
                } else {
                    code = "-1";
                    msg = "fail";
                }
            }
            //上报链路
            CGGameEventUtil.reportMonitorChainInitEvent("init", "mtop", getRegionListApi(), paramsMap, code, msg, actionArg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first region with this id that has endpoints and returns its first endpoint's rtt,
     * falling back to 500. Example: a stored region r1 whose first endpoint measured 42 returns
     * 42, an id absent from the list returns 500, and a listed region not yet pinged returns its
     * 8000 placeholder.
     */
    private int getRegionRtt(final String regionId) {
        synchronized (mLock){
            int rtt = 500;
            if (mAllRegingListResponse != null && mAllRegingListResponse.result != null) {
                for (RegionDTO regionItem : mAllRegingListResponse.result) {
                    if (regionItem.regionId.equals(regionId)) {
                        if (regionItem.endpoints != null && !regionItem.endpoints.isEmpty()) {
                            rtt = regionItem.endpoints.get(0).rtt;
                            break;
                        }
                    }
                }
            }
            LogUtil.e(TAG, "regionId=" + regionId + ",rtt=" + rtt);
            return rtt;
        }
    }


    /**
     * Keeps only endpoints for which isNative() is true and resets their rtt to 8000, the value
     * filterAvaliableResult looks for; the kept objects are the same ones taken from the input
     * list.
     */
    private List<SpeedEndpoint> getNativePointList(List<SpeedEndpoint> allPointList) {
        List<SpeedEndpoint> targetPointList = new ArrayList<>();
        for (SpeedEndpoint netData : allPointList) {
            if (netData.isNative()) {
                netData.rtt = 8000;
                targetPointList.add(netData);
            }
        }
        return targetPointList;
    }


    /**
     * Full address of the region-list API, host followed by path from the api_name_get_pinglist
     * config entry; empty when the config manager or that entry is missing.
     */
    private String getRegionListApi() {
        if (!ZennoRioSDK.checkValidgetCGApiConfigManager()) {
            return "";
        }
        CGApiConfigObj config = ZennoRioSDK.getCGApiConfigManager().getApiConfigObj("api_name_get_pinglist");
        if (config == null) {
            return "";
        }
        return config.mApiHost + config.mApiPath;
    }

    private CGHttpRequest buildRegionListHttpRequest(String apiName, Map<String, Object> params){
        if (TextUtils.isEmpty(apiName)) {
            return null;
        }

        CGSystemInfoProtocol systemInfoProtocol = ZennoRioService.getService(CGSystemInfoProtocol.class);
        CGAppContextProtocol contextProtocol = ZennoRioService.getService(CGAppContextProtocol.class);

        String systemInfo = systemInfoProtocol.getSystemInfoMap().size() <= 0 ? "{}" : new JSONObject(systemInfoProtocol.getSystemInfoMap()).toString();

        String requestParams = (params == null || params.size() <= 0) ? "{}" : new JSONObject(params).toString();

        String appContext = contextProtocol.getAppContextMap().size() <= 0 ? "{}" : new JSONObject(contextProtocol.getAppContextMap()).toString();

        Map<String, String> parameters = new HashMap<>();
        parameters.put("systemInfo", systemInfo);
        parameters.put("params", requestParams);
        parameters.put("appContext", appContext);

        CGHttpRequest cgHttpRequest = new CGHttpRequest();
        cgHttpRequest.apiName = apiName;
        cgHttpRequest.version = "1.0";
        cgHttpRequest.parameters = parameters;
        return cgHttpRequest;
    }

    @Override
    public void destroy() {
        // Unregisters the connectivity receiver added in the constructor.
        mContext.unregisterReceiver(mNetWorkChangeReceiver);
    }

    /**
     * 网络变化后，Ping节点
     */
    public static class NetWorkChangeReceiver extends BroadcastReceiver {
        /**
         * Held weakly so the receiver, which the system keeps registered, does not keep the
         * manager alive; the manager is checked for null before use.
         */
        private final WeakReference<CGRegionListManager> managerRef;

        public NetWorkChangeReceiver(CGRegionListManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception, such as a null action, is caught and printed, so a bad broadcast does
            // not reach the app.
            try {
                String action = intent.getAction();
                if (action.equals(ANDROID_NET_CHANGE_ACTION)) {
                    // From API 21 every known network is checked; each connected mobile or Wi-Fi
                    // network triggers a network-change round, and the ten-minute window in
                    // startDetect drops the repeats.
                    if (Build.VERSION.SDK_INT >= 21) {
                        ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
                        Network[] networks = manager.getAllNetworks();
                        if (networks != null) {
                            for (Network network : networks) {
                                NetworkInfo info = manager.getNetworkInfo(network);
                                if (info == null) {
                                    continue;
                                }
                                if (info.isConnected()) {
                                    switch (info.getType()) {
                                        case ConnectivityManager.TYPE_MOBILE:
                                        case ConnectivityManager.TYPE_WIFI:
                                            CGRegionListManager manager1 = managerRef.get();
                                            if (manager1 != null) {
                                                boolean isNetChange = true;
                                                boolean isManual = false;
                                                manager1.startDetect(isNetChange, isManual);
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    } else {
                        // Before API 21 only the Wi-Fi and mobile NetworkInfo are queried, and one
                        // connected type is enough to start a round.
                        ConnectivityManager connectionManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
                        NetworkInfo wifiNetworkInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        NetworkInfo mobileNetworkInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        if (wifiNetworkInfo.isConnected() || mobileNetworkInfo.isConnected()) {
                            if (managerRef.get() != null) {
                                boolean isNetChange = true;
                                boolean isManual = false;
                                managerRef.get().startDetect(isNetChange, isManual);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
