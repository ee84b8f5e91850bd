/*
 * Drives the in-game heartbeat from event-bus notifications. A first-display event sends a start
 * beat. After that, a GAME_HB reply on the long link, or any HTTP reply to a beat, calls
 * continueUplink, which queues the next running beat on a main-looper handler 20 s later, so the
 * chain lasts only while replies keep arriving. A game-stop event cancels the queued beat and
 * sends a quit beat with the end flag set. Beats go over HTTP through heartbeatReport and over the
 * keep-alive long link depending on the connect policy, and failed long-link beats are retried
 * over HTTP. mIsStartHB, mIsEnd and mSeq are shared by all these paths and reset by clearData.
 */
package com.alibaba.zennorio.sdk.heartbeat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.BaseContainerModule;
import com.alibaba.zennorio.sdk.CGContainer;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.adapter.model.CGDownlinkResponseBaseData;
import com.alibaba.zennorio.sdk.adapter.model.CGDownlinkResponseInnerData;
import com.alibaba.zennorio.sdk.kubus.CGEvent;
import com.alibaba.zennorio.sdk.kubus.Subscribe;
import com.alibaba.zennorio.sdk.kubus.ThreadMode;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.sdk.utils.KeepAliveUtil;
import com.alibaba.zennorio.sdk.utils.RequestUtil;
import com.alibaba.zennorio.sdk.utils.TLogUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.model.CGHttpCallBack;
import com.alibaba.zennorio.service.model.CGHttpRequest;
import com.alibaba.zennorio.service.model.CGHttpResponse;
import com.alibaba.zennorio.service.model.CGKeepAliveRequestObj;
import com.alibaba.zennorio.service.model.CGKeepAliveResponseObj;
import com.alibaba.zennorio.service.protocol.CGHttpRequestProtocol;
import com.alibaba.zennorio.service.protocol.CGKeepAliveUplinkProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CGGameHBManager extends BaseContainerModule {
    private static final String TAG = "CGGameHBManager";

    /**
     * This is the only message code the handler acts on, and continueUplink keeps at most one of
     * it queued.
     */
    private static final int MSG_UPLINK_SEND_REQUEST = 10;

    private static final String API_NAME_HEARTBEAT_REPORT = "emas.zennorio.health.heartbeat.report";
    private static final String GAME_HB_HEART_BEAT = "heartbeat";
    /**
     * This is the common part of the three suffixes below, so any data id containing it is treated
     * as a heartbeat of some kind.
     */
    private static final String GAME_HB_MIDDLE = "_game_hb_";
    private static final String GAME_HB_QUIT_SUBFIX = "_game_hb_quit";
    private static final String GAME_HB_RUNNING_SUBFIX = "_game_hb_running";
    private static final String GAME_HB_START_SUBFIX = "_game_hb_start";
    /**
     * Sets 20 000 ms between running beats, also used when continueUplink is given zero or a
     * negative delay.
     */
    private static final long HB_INTERVAL_DEFAULT = 20 * 1000;
    /**
     * Set on first display and cleared on stop, restart or clearData. It blocks a second start,
     * and while it is false continueUplink does nothing.
     */
    private boolean mIsStartHB = false;
    /**
     * Beat sequence. The start beat reads it without advancing it, while running and quit beats
     * advance it. So the start beat and the first running beat both carry 0, the next running beat
     * carries 1, and so on.
     */
    private AtomicInteger mSeq = new AtomicInteger(0);
    /**
     * End flag sent in the beat body. It is true only from game stop until the next start or
     * continueUplink.
     */
    private boolean mIsEnd = false;

    public CGGameHBManager(CGContainer container) {
        super(container);

        // Subscribing here makes receiveEvent get the four notifications listed on it until
        // destroy unregisters this object.
        container.mEventBus.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, uris = {"kubus://notification/first_display",
            "kubus://notification/game_stop", "kubus://notification/response", "kubus://notification/game_restart_begin"}, priority = 100)
    public void receiveEvent(CGEvent event) {
        if (event == null) {
            return;
        }

        switch (event.type) {
            case "kubus://notification/first_display":
                // A repeated first-display while a heartbeat runs is ignored, so only one chain
                // exists at a time.
                if (mIsStartHB) {
                    return;
                }

                mIsStartHB = true;
                mIsEnd = false;
                CGKeepAliveUplinkProtocol service = ZennoRioService.getService(CGKeepAliveUplinkProtocol.class);
                CGKeepAliveRequestObj request = new CGKeepAliveRequestObj();
                request.mServiceId = ZennoRioSDK.getServiceName();
                String requestId = CGGameEventUtil.generateRequestId();
                request.mDataId = requestId + GAME_HB_START_SUBFIX;
                // The start beat uses the current sequence without advancing it, and an elapsed
                // time of 0.
                Map<String, Object> jsonDataMap = KeepAliveUtil.buildUplinkGameHBDataJson(mSeq.get(), mIsEnd, 0L);
                request.mDataStr = JSONObject.toJSONString(jsonDataMap);
                // The HTTP copy is attempted before the long-link service check, so it goes out
                // even without that service, unless heartbeatReport skips it under the connect
                // policy.
                heartbeatReport(request, false);
                // Without a long-link service the start event is not reported either, and the
                // chain continues only if the HTTP reply arrives.
                if (service == null) {
                    return;
                }
                // Start and running beats use the long link only under the ACCS policy, while the
                // quit beat below is sent whenever the service exists.
                if (GameUtil.isConnectPolicyAccs()) {
                    service.sendRequest(request);
                }

                Map<String, Object> mEventExtParams = new HashMap<>(1);
                mEventExtParams.put("requestId", requestId);
                mEventExtParams.put("gameSession", GameUtil.getGameSession());
                CGGameEventUtil.reportAccsEvent("start", GAME_HB_HEART_BEAT, jsonDataMap, null, null, mEventExtParams);
                break;
            case "kubus://notification/game_restart_begin":
                // Resets the sequence and the start flag so the next first-display begins a fresh
                // chain from 0.
                clearData();
                break;
            case "kubus://notification/game_stop":
                mIsEnd = true;
                // Drops any queued running beat so none is sent after the quit beat.
                mHandler.removeCallbacksAndMessages(null);

                CGKeepAliveRequestObj requestStop = new CGKeepAliveRequestObj();
                requestStop.mServiceId = ZennoRioSDK.getServiceName();
                String requestStopId = CGGameEventUtil.generateRequestId();
                requestStop.mDataId = requestStopId + GAME_HB_QUIT_SUBFIX;
                // The quit beat advances the sequence, sets the end flag and carries the time
                // since the game start.
                Map<String, Object> jsonDataMapStop = KeepAliveUtil.buildUplinkGameHBDataJson(mSeq.getAndIncrement(), mIsEnd, System
                        .currentTimeMillis() - GameUtil.getStartTime());
                requestStop.mDataStr = JSONObject.toJSONString(jsonDataMapStop);
                heartbeatReport(requestStop, false);
                CGKeepAliveUplinkProtocol serviceStop = ZennoRioService.getService(CGKeepAliveUplinkProtocol.class);
                if (serviceStop == null) {
                    // Even with no long-link service the chain is marked stopped, but no quit
                    // event is reported.
                    mIsStartHB = false;
                    return;
                }
                serviceStop.sendRequest(requestStop);

                Map<String, Object> mEventExtParamsStop = new HashMap<>(1);
                mEventExtParamsStop.put("requestId", requestStopId);
                mEventExtParamsStop.put("gameSession", GameUtil.getGameSession());
                CGGameEventUtil.reportAccsEvent("quit", GAME_HB_HEART_BEAT, jsonDataMapStop, null, null, mEventExtParamsStop);

                // With the flag cleared, replies that still arrive make continueUplink return
                // early, so no new running beat is queued.
                mIsStartHB = false;
                break;
            case "kubus://notification/response":
                // Only keep-alive responses are handled, and any other payload on this uri is
                // ignored.
                if (!(event.data instanceof CGKeepAliveResponseObj)) {
                    return;
                }
                CGKeepAliveResponseObj obj = (CGKeepAliveResponseObj) event.data;

                // a failed long-link heartbeat is retried over http
                if (200 != obj.errorCode && (!TextUtils.isEmpty(obj.dataId) && obj.dataId.contains(GAME_HB_MIDDLE))) {
                    // The retry keeps the failed id so the HTTP reply is classified as the same
                    // beat type. The body is rebuilt from the current sequence with the end flag
                    // set only for a quit beat.
                    CGKeepAliveRequestObj requestRetry = new CGKeepAliveRequestObj();
                    requestRetry.mServiceId = ZennoRioSDK.getServiceName();
                    requestRetry.mDataId = obj.dataId;
                    requestRetry.mDataStr = JSONObject.toJSONString(KeepAliveUtil.buildUplinkGameHBDataJson(mSeq.get(), obj.dataId.contains(GAME_HB_QUIT_SUBFIX), System
                            .currentTimeMillis() - GameUtil.getStartTime()));
                    // isRetry lets the resend bypass the policy check in heartbeatReport, so it
                    // always goes over HTTP. The next beat is not queued here but when the HTTP
                    // reply comes back.
                    heartbeatReport(requestRetry, true);
                } else {

                    // Reached for code 200 and for failures whose id is not a heartbeat. The body
                    // must parse to a successful wrapper with non-empty inner data, otherwise
                    // nothing happens.
                    CGDownlinkResponseBaseData baseData = JSONObject.parseObject(obj.responseData, CGDownlinkResponseBaseData.class);
                    if (!(baseData == null || !baseData.success || TextUtils.isEmpty(baseData.data))) {
                        CGDownlinkResponseInnerData data = JSONObject.parseObject(baseData
                                .data, CGDownlinkResponseInnerData.class);
                        if (data == null) {
                            return;
                        }
                        if ("GAME_HB".equals(data.type)) {
                            LogUtil.e(TAG, "心跳response:" + obj.responseData);
                            dealGameHBResponseEvent(obj.dataId, String.valueOf(obj.errorCode), obj
                                    .responseData, obj, null);
                            // Each GAME_HB reply re-arms the timer, and this is what keeps running
                            // beats coming over the long link.
                            continueUplink(HB_INTERVAL_DEFAULT);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Picks the beat kind from the id suffix, checking running, then start, then quit, and strips
     * that suffix to recover the request id; for example abc_game_hb_running gives type running
     * and request id abc. An empty id, or one with none of the suffixes, reports nothing. Given
     * extras are copied first, so requestId and gameSession overwrite keys of the same name.
     */
    private void dealGameHBResponseEvent(String dataId, String retCode, String retMsg, Object rspObj, Map<String, Object> customExtraParams) {
        Map<String, Object> mEventExtParams = new HashMap<>(1);
        if (customExtraParams != null) {
            mEventExtParams.putAll(customExtraParams);
        }
        if (!TextUtils.isEmpty(dataId)) {
            String suBfix = "";
            String type = "";
            if (dataId.contains(GAME_HB_RUNNING_SUBFIX)) {
                suBfix = GAME_HB_RUNNING_SUBFIX;
                type = "running";
            } else if (dataId.contains(GAME_HB_START_SUBFIX)) {
                suBfix = GAME_HB_START_SUBFIX;
                type = "start";
            } else if (dataId.contains(GAME_HB_QUIT_SUBFIX)) {
                suBfix = GAME_HB_QUIT_SUBFIX;
                type = "quit";
            }
            String requestId = dataId.replace(suBfix, "");
            if (!TextUtils.isEmpty(type)) {
                mEventExtParams.put("requestId", requestId);
                mEventExtParams.put("gameSession", GameUtil.getGameSession());
                CGGameEventUtil.reportAccsEvent(type, GAME_HB_HEART_BEAT, rspObj, retCode, retMsg, mEventExtParams);
            }
        }
    }

    /**
     * Queues the next running beat after timeMillis, or after 20 s when it is zero or less. It
     * replaces any queued beat so at most one is pending, and does nothing before start or after
     * stop.
     */
    public void continueUplink(long timeMillis) {
        TLogUtil.logi(TAG, "continueUplink interval:" + timeMillis);
        if (!mIsStartHB) {
            return;
        }
        if (timeMillis <= 0) {
            timeMillis = HB_INTERVAL_DEFAULT;
        }
        mIsEnd = false;
        mHandler.removeMessages(MSG_UPLINK_SEND_REQUEST);
        mHandler.sendEmptyMessageDelayed(MSG_UPLINK_SEND_REQUEST, timeMillis);
    }

    /**
     * Cancels queued beats but keeps the start flag and sequence, so a later continueUplink
     * resumes the same chain.
     */
    public void pauseUplink() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Full reset to the state before first display, used on restart and on destroy.
     */
    public void clearData() {
        mHandler.removeCallbacksAndMessages(null);
        mIsStartHB = false;
        mSeq.set(0);
        mIsEnd = false;
    }

    @Override
    public void destroy() {
        // The bus is unregistered only when the SDK reports it valid, but clearData runs either
        // way.
        if (ZennoRioSDK.checkValidCGEventBus()) {
            ZennoRioSDK.getCGEventBus().unregister(this);
        }
        clearData();
    }

    public void heartbeatReport(CGKeepAliveRequestObj requestObj, boolean isRetry) {
        // The first send of a beat skips HTTP when the app bind succeeded and the policy is not
        // HTTP, which leaves it to the long link. Retries always go out.
        if (!isRetry && GameUtil.isBindAppSuccess() && !GameUtil.isConnectPolicyHttp()) {
            LogUtil.e("heartbeat.report::::", "isConnectPolicyHttp  disable ::: " + !GameUtil.isConnectPolicyHttp() + "    bindAppSuccess :::  " + GameUtil
                    .isBindAppSuccess());
            return;
        }
        CGHttpRequest request = RequestUtil.buildDispatchRequest(API_NAME_HEARTBEAT_REPORT, requestObj.mDataStr);
        LogUtil.e("heartbeat.report::::", "request  :" + JSON.toJSONString(request));
        request.chainType = "10";
        request.method = "POST";
        CGHttpRequestProtocol mHttpRequestService = ZennoRioService.getService(CGHttpRequestProtocol.class);
        // The callback keeps the request so its data id can classify the reply.
        mHttpRequestService.asyncRequest(request, new HeartbeatCallBack(requestObj, this));
    }

    /**
     * Handles the HTTP reply to a beat or a retry and routes it by the inner type of the reply.
     */
    public static class HeartbeatCallBack implements CGHttpCallBack {

        CGKeepAliveRequestObj request;

        /**
         * Held weakly so a pending request does not keep the manager alive; once the manager is
         * collected the reply is dropped.
         */
        WeakReference<CGGameHBManager> managerRef;

        public HeartbeatCallBack(CGKeepAliveRequestObj request, CGGameHBManager manager) {
            this.request = request;
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void callBack(CGHttpResponse response) {
            CGGameHBManager manager = null;
            if (managerRef != null && managerRef.get() != null) {
                manager = managerRef.get();
            }
            if (manager == null) {
                LogUtil.e(TAG, "HeartbeatCallBack call back  CGGameHBManager is null ");
                return;
            }

            String dataId = request.mDataId;

            Map<String, Object> mEventExtParams = new HashMap<>();
            // Marks events that came from the HTTP path.
            mEventExtParams.put("short", true);

            if (response != null && response.isApiSuccess()) {
                CGDownlinkResponseBaseData baseData = JSONObject.parseObject(response.dataJson, CGDownlinkResponseBaseData.class);
                if (baseData != null && baseData.success && !TextUtils.isEmpty(baseData.data)) {
                    CGDownlinkResponseInnerData data = JSONObject.parseObject(baseData
                            .data, CGDownlinkResponseInnerData.class);
                    if (data != null) {
                        // For a GAME_HB reply the callback reports, re-arms the timer and returns,
                        // skipping the fallback at the end.
                        if ("GAME_HB".equals(data.type)) {
                            // 心跳相应
                            LogUtil.e(TAG, "   短链心跳response:::  " + response.dataJson);
                            manager.dealGameHBResponseEvent(dataId, baseData.code, baseData
                                    .message, baseData, mEventExtParams);
                            manager.continueUplink(HB_INTERVAL_DEFAULT);
                            return;
                        } else if ("GAME_STOP".equals(data.type) || (!TextUtils.isEmpty(dataId) && dataId.contains("_game_stop"))) {
                            ZennoRioSDK.getCGGameManager().dealGameStopResponseEvent(dataId, response, baseData, mEventExtParams);
                        } else if ("GAME_GET_EVENT".equals(data.type) || (!TextUtils.isEmpty(dataId) && dataId.contains("_game_get_event"))) {
                            LogUtil.e(TAG, "GAME_GET_EVENT data:" + baseData
                                    .data);
                            ZennoRioSDK.getCGGameManager().dealGameGetEventResponseEvent(dataId, response, baseData, data, mEventExtParams);
                        }
                    }
                }
            }

            // Fallback for any heartbeat id that did not end in a GAME_HB reply: a failed or null
            // response, an unsuccessful body or another type. It reports retCode and retMsg, or
            // null when there is no response, and still re-arms the timer, so a failing HTTP path
            // does not end the chain.
            if (dataId.contains(GAME_HB_MIDDLE)) {
                manager.dealGameHBResponseEvent(dataId, response == null ? null : response.retCode, response == null ? null : response
                        .retMsg, response, mEventExtParams);
                manager.continueUplink(HB_INTERVAL_DEFAULT);
            }
        }


    }


    /**
     * Runs on the main looper. Each MSG_UPLINK_SEND_REQUEST sends one running beat, and the next
     * one is queued only by continueUplink when a reply arrives.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_UPLINK_SEND_REQUEST) {
                // With no valid container the beat is dropped and nothing re-arms the timer, so
                // the chain stops.
                if (ZennoRioSDK.checkInvalidCGContainer()) {
                    return;
                }
                CGKeepAliveRequestObj request = new CGKeepAliveRequestObj();
                request.mServiceId = ZennoRioSDK.getServiceName();
                String requestId = CGGameEventUtil.generateRequestId();
                request.mDataId = requestId + GAME_HB_RUNNING_SUBFIX;
                // The running beat advances the sequence, sends the end flag as false and carries
                // the time since the game start.
                Map<String, Object> jsonDataMap = KeepAliveUtil.buildUplinkGameHBDataJson(mSeq.getAndIncrement(), false, System
                        .currentTimeMillis() - GameUtil.getStartTime());
                request.mDataStr = JSONObject.toJSONString(jsonDataMap);
                heartbeatReport(request, false);
                CGKeepAliveUplinkProtocol service = ZennoRioService.getService(CGKeepAliveUplinkProtocol.class);
                // Without a long-link service the running event is not reported, although the HTTP
                // copy above has already been attempted.
                if (service == null) {
                    return;
                }
                if (GameUtil.isConnectPolicyAccs()) {
                    service.sendRequest(request);
                }
                Map<String, Object> mEventExtParams = new HashMap<>(1);
                mEventExtParams.put("requestId", requestId);
                mEventExtParams.put("gameSession", GameUtil.getGameSession());
                CGGameEventUtil.reportAccsEvent("running", GAME_HB_HEART_BEAT, jsonDataMap, null, null, mEventExtParams);

            }
        }
    };
}
