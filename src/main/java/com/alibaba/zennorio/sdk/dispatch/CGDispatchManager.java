/*
 * Drives the client side of cloud-game dispatch. It posts a slot request to the queue API, reads
 * the queue state in the reply, and then keeps polling, waits for downlink initialization, starts
 * the game, or reports an error. A main-looper Handler carries three deferred actions: re-polling
 * while waiting, retrying when downlink init is late, and running a debounced stop. Each parsed
 * slot reply clears pending messages before scheduling new ones. The flags for the in-flight
 * request, the running stop, the queue position and downlink success are shared by these paths;
 * clearData and the cancel reply reset them.
 */
package com.alibaba.zennorio.sdk.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.zennorio.base.analytics.CGAnalyticsService;
import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.BaseContainerModule;
import com.alibaba.zennorio.sdk.CGContainer;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.apiconfig.CGApiConfigObj;
import com.alibaba.zennorio.sdk.dispatch.model.CGGetSlotResponse;
import com.alibaba.zennorio.sdk.dispatch.model.CGQueryGameDataResponse;
import com.alibaba.zennorio.sdk.dispatch.model.CGQuerySlotItemObj;
import com.alibaba.zennorio.sdk.dispatch.model.CGQuerySlotResponse;
import com.alibaba.zennorio.sdk.dispatch.model.CGQueueStateEnum;
import com.alibaba.zennorio.sdk.game.model.GameInitData;
import com.alibaba.zennorio.sdk.game.model.GameInstanceQueueObj;
import com.alibaba.zennorio.sdk.game.model.GamePolicyBizObj;
import com.alibaba.zennorio.sdk.kubus.CGEvent;
import com.alibaba.zennorio.sdk.monitor.DispatchMonitorHelper;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.sdk.utils.RequestUtil;
import com.alibaba.zennorio.sdk.utils.ScoreUtil;
import com.alibaba.zennorio.sdk.utils.TLogUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.model.CGGameControllerObj;
import com.alibaba.zennorio.service.model.CGGameDataObj;
import com.alibaba.zennorio.service.model.CGGameStateObj;
import com.alibaba.zennorio.service.model.CGGameStatesObj;
import com.alibaba.zennorio.service.model.CGHttpCallBack;
import com.alibaba.zennorio.service.model.CGHttpRequest;
import com.alibaba.zennorio.service.model.CGHttpResponse;
import com.alibaba.zennorio.service.model.CGInstanceQueueObj;
import com.alibaba.zennorio.service.model.CGSlotObj;
import com.alibaba.zennorio.service.model.gamepad.CGKeyBoardData;
import com.alibaba.zennorio.service.protocol.CGGlobalUidProtocol;
import com.alibaba.zennorio.service.protocol.CGHttpRequestProtocol;
import com.alibaba.zennorio.service.protocol.CGKeepAliveProtocol;
import com.alibaba.zennorio.service.protocol.CGSystemInfoProtocol;
import com.alibaba.zennorio.service.protocol.CGTimeLogProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container module that keeps the dispatch state for one CGContainer. Work scheduled through
 * mHandler runs on the main looper. HTTP callbacks run wherever CGHttpRequestProtocol invokes
 * them, and they update the same fields.
 */
public class CGDispatchManager extends BaseContainerModule {
    public static final String TAG = "CGDispatchManager";

    /**
     * Only requestGameState uses this name. The get-slot and raw-slot names serve requestDispatch
     * and getQueueUpApi, which pick the raw-slot name whenever GameUtil holds a non-empty adaption
     * task id. requestGameData uses the game-data name.
     */
    public static final String API_NAME_REQUEST_GAME_STATE = "emas.zennorio.gaming.game.getSlots";

    public static final String API_NAME_QUEUE_GET_SLOT = "emas.zennorio.gaming.queue.getSlot";

    public static final String API_NAME_QUEUE_GET_RAW_SLOT = "emas.zennorio.gaming.queue.getRawSlot";

    public static final String API_NAME_REQUEST_GAME_DATA = "emas.zennorio.gaming.game.getGameData";

    /**
     * Set just before a slot request is sent and cleared at the end of its callback. Together with
     * mIsStoping it forms isRequesting().
     */
    private boolean mIsRequestDispatch = false;
    /**
     * While true, requestDispatch refuses to send. It is set at the start of every stop attempt.
     * It is cleared by the cancel reply, by clearData, or by the no-cancel path when a callback is
     * supplied.
     */
    private boolean mIsStoping = false;

    /**
     * True only after a slot reply in the waiting state. It decides whether a stop must send a
     * cancel request, and which report action buildReportParamsForQueue picks. Any other parsed
     * state, a failed reply, setDownlinkInitSuccess, clearData or a successful cancel sets it back
     * to false.
     */
    private boolean mIsQueueing = false;

    /**
     * What values for msg.what mean in mHandler: a queue re-poll, a downlink-init timeout retry,
     * and a deferred stop.
     */
    private static final int MSG_NEED_QUEUE_UP = 1;
    private static final int MSG_ACCS_TIMEOUT = 2;
    private static final int MSG_STOP_DISPATCH = 3;

    /**
     * A stop that arrives within this many milliseconds of the latest slot request is postponed by
     * the same amount. A later stop runs on the next looper pass.
     */
    private static final int DELAY_STOP_DISPATCH_INTERVAL_TIME = 500; //延时500ms停止排队

    /**
     * Number of downlink-timeout retries in the current round. It is zero for the first
     * pre-dispatch reply, which arms the timeout. MSG_ACCS_TIMEOUT raises it to 1 before
     * re-requesting, so a second pre-dispatch reply broadcasts the container-init timeout. Every
     * slot callback resets it to 0 at its end.
     */
    private int reTrytime = 0;

    /**
     * Starts true and becomes false once any reply reports the waiting state. Only
     * setCanDirectLaunchGame sets it back. sendInit announces a launch only when this and its
     * directLaunch argument are both true.
     */
    private boolean mCanDirectLaunchGame = true;
    /**
     * Cleared before every slot request and set through setDownlinkInitSuccess. A DISPATCHED reply
     * on a polling request broadcasts the slot object only while this is false.
     */
    private boolean mDownlinkInitSuccess = false;
    /**
     * mIsStopGaming and mStopQueueCallBack are stored by stopDispatch so that the possibly delayed
     * MSG_STOP_DISPATCH can pass them to stopDipatchGame. A newer stopDispatch call overwrites
     * both.
     */
    private boolean mIsStopGaming;
    private StopCallback mStopQueueCallBack;
    /**
     * Holds SystemClock.elapsedRealtime() at the latest slot request, so it is boot-relative
     * milliseconds. A stop that runs sets it to 0, which makes the next stop immediate unless a
     * new request happens first.
     */
    private long mDispatchRequestTimeInterval;

    /**
     * Main-looper handler that runs the deferred actions. removeCallbacksAndMessages clears it
     * wholesale, and destroy sets it to null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NEED_QUEUE_UP:
                    // If the mix game id has been cleared since the poll was scheduled, the poll
                    // is dropped and polling ends.
                    if (TextUtils.isEmpty(GameUtil.getMixGameId())) {
                        return;
                    }
                    // A poll is marked as a reconnect and sent with directLaunch false. A
                    // DISPATCHED reply to a poll therefore only broadcasts slot info and does not
                    // launch.
                    GameUtil.setGameReConnect(true);
                    requestDispatch(false);
                    break;
                //下行初始化未成功时重新请求调度
                case MSG_ACCS_TIMEOUT:
                    // Armed by the first pre-dispatch reply. Success in setDownlinkInitSuccess
                    // removes this message, and the flag check also skips the retry if success was
                    // recorded some other way. The retry uses directLaunch true, so a DISPATCHED
                    // reply launches at once.
                    if (!mDownlinkInitSuccess) {
                        reTrytime++;
                        GameUtil.setGameReConnect(true);
                        requestDispatch(true);
                    }
                    break;
                case MSG_STOP_DISPATCH:
                    // Zeroing the timestamp keeps a following stopDispatch from being debounced
                    // against a request that is already being stopped.
                    mDispatchRequestTimeInterval = 0;
                    stopDipatchGame(mStopQueueCallBack,mIsStopGaming);
                    break;
                default:
                    break;
            }
        }
    };

    public CGDispatchManager(CGContainer container) {
        super(container);
    }

    @Override
    public void destroy() {
        // clearData runs first while mHandler still exists, so its message removal takes effect
        // before the handler reference is dropped.
        clearData();
        removeCallbacksAndMessages();
        // From here on, removeCallbacksAndMessages and the scheduling sites in the slot callback
        // see null and skip their handler work.
        mHandler = null;
    }

    /**
     * 设置下行初始化结果，成功时移除所有待处理的消息
     *
     * @param result 下行初始化是否成功
     */
    public void setDownlinkInitSuccess(boolean result) {
        this.mDownlinkInitSuccess = result;
        if (result) {
            removeCallbacksAndMessages();
        }
        // Runs for both results, so reporting either outcome ends the queueing state. On a
        // failure, the pending timeout and poll messages stay queued.
        mIsQueueing = false;
    }

    /**
     * Builds the slot request body from GameUtil, sends it asynchronously, and in the callback
     * stores the server's session data, settings and identity. It then branches on queueState,
     * either to re-poll, to wait for downlink init, to call sendInit, or to report an error.
     * directLaunch is true only for the timeout retry, and callers elsewhere may pass either
     * value.
     */
    public void requestDispatch(final boolean directLaunch) {
        // Refused while a stop is running or when no mix game id is set. The refusal is reported
        // as a prepare-break event and nothing is sent.
        if (mIsStoping || TextUtils.isEmpty(GameUtil.getMixGameId())) {
            CGGameEventUtil.reportPrepareBreakEvent("requestDispatch  : mIsStoping   " + mIsStoping + " , mixGameId  " + GameUtil.getMixGameId());
            return;
        }
        CGHttpRequestProtocol cgHttpRequestProtocol = ZennoRioService.getService(CGHttpRequestProtocol.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rtt", GameUtil.getPingRT());
        params.put("mixGameId", GameUtil.getMixGameId());
        params.put("regionId", GameUtil.getRegionCode());
        params.put("gameSession", GameUtil.getGameSession());
        params.put("gameToken", GameUtil.getGameToken());
        params.put("userLevel", GameUtil.getUserLevel());
        params.put("reConnect", GameUtil.getGameReConnect());
        params.put("gameCmdParam", GameUtil.getGameCmdParam());
        params.put("tenantBizParam", GameUtil.getTenantBizParam());
        params.put("userPriority", GameUtil.getUserPriority());
        params.put("adaptionTaskId", GameUtil.getAdaptionTaskId());
        params.put("skipDispatch", GameUtil.isSkipDispatch());
        params.put("linkPlay", GameUtil.isLinkPlay());
        params.put("vipLevel", GameUtil.getVipLevel());
        // A value of -1 from GameUtil means unset, so fps, resolution and bitRate are left out of
        // the body instead of being sent as -1.
        if (GameUtil.getFPS() != -1) {
            params.put("fps", GameUtil.getFPS());
        }
        if (GameUtil.getResolution() != -1) {
            params.put("resolution", GameUtil.getResolution());
        }
        if (GameUtil.getBitrate() != -1) {
            params.put("bitRate", GameUtil.getBitrate());
        }
        params.put("codec", GameUtil.getCodeC());
        params.put("extraInfo", GameUtil.getExtraInfo());
        params.put("forceStart", GameUtil.isForceStart());

        // A device score is added only when the device type is exactly "mobile".
        if ("mobile".equals(GameUtil.getDeviceType())) {
            params.put("deviceScore", ScoreUtil.getDeviceScore());
        }
        // The bitrate bounds are sent only when positive. The callback writes the bounds from the
        // reply's bitRateLimit back into GameUtil, so later requests echo what the server
        // returned.
        if (GameUtil.getMinBitrate() > 0) {
            params.put("minBitRate", GameUtil.getMinBitrate());
        }
        if (GameUtil.getMaxBitrate() > 0) {
            params.put("maxBitRate", GameUtil.getMaxBitrate());
        }

        // 支持厂商加入
        params.put("provider", GameUtil.getSupportProvider());

        // The nested startParam carries gameInput and resolution only when they are non-empty,
        // plus the adaption flag as 1 or 0.
        Map<String, Object> startParam = buildStartParam();
        params.put("startParam", startParam);

        JSONObject jsonObject = new JSONObject(params);
        String jsonString = jsonObject.toString();
        LogUtil.e(TAG, "slot params:" + jsonString);
        // Cleared per round, so a success recorded for an earlier round can't suppress the
        // DISPATCHED broadcast for this reply.
        mDownlinkInitSuccess = false;
        // Adaption requests go to the raw-slot API and all others to the get-slot API. The fixed
        // names are used here, while reports name the API through getQueueUpApi, which may return
        // a configured host and path instead.
        final CGHttpRequest cgHttpRequest = RequestUtil.buildDispatchRequest(TextUtils.isEmpty(GameUtil.getAdaptionTaskId()) ? API_NAME_QUEUE_GET_SLOT : API_NAME_QUEUE_GET_RAW_SLOT, jsonString);
        cgHttpRequest.method = "POST";
        cgHttpRequest.needSendErrorEvent = true;
        cgHttpRequest.chainType = "10";
        // One map per request. The callback adds trackInfo keys, linkMark and the report action to
        // it, and every queue-state report of this round sends it.
        final Map<String, Object> reportParamsForQueue = new HashMap<>();
        CGGameEventUtil.reportQueueStateEvent("shedule", cgHttpRequest.apiName, params, null, null,reportParamsForQueue,null);
        mIsRequestDispatch = true;
        // The timestamp that stopDispatch compares against to decide whether the stop should wait.
        mDispatchRequestTimeInterval = SystemClock.elapsedRealtime();
        cgHttpRequestProtocol.asyncRequest(cgHttpRequest, new CGHttpCallBack() {
            @Override
            public void callBack(CGHttpResponse cgHttpResponse) {
                // Reported for every callback, including successful ones, with a flag showing
                // whether the response was null.
                CGGameEventUtil.reportPrepareBreakEvent("requestDispatch  : cgHttpResponse is null    " + (cgHttpResponse == null) + " , mixGameId  " + GameUtil.getMixGameId());
                // If the mix game id was cleared while the request was in flight, the reply is
                // treated like a null response and its contents are ignored.
                if (cgHttpResponse != null && !TextUtils.isEmpty(GameUtil.getMixGameId())) {
                    // Replies with no usable JSON yield null here and go to the parse-error branch
                    // with monitor code -10. A null response uses -20.
                    CGGetSlotResponse getSlotResponse = JSONObject.parseObject(cgHttpResponse.dataJson, CGGetSlotResponse.class);
                    if (getSlotResponse != null) {
                        buildReportParamsForTrackInfo(reportParamsForQueue, getSlotResponse);

                        GameUtil.tryAddVmidToExtraInfo(getSlotResponse.trackInfo);
                        // Any parsed reply, even one with an error state, marks dispatch as
                        // finished before the state is examined.
                        GameUtil.setGameDispatchFinished(true);
                        //调度完成就发一次事件
                        if (ZennoRioSDK.checkValidCGEventBus() && GameUtil.isFinishGamedispatchEvent() && GameUtil.getGameInitData() != null) {
                            CGEvent cgEvent = new CGEvent();
                            cgEvent.type = "kubus://notification/game_init_event";
                            cgEvent.data = GameUtil.getGameInitData();
                            ZennoRioSDK.getCGEventBus().post(cgEvent);
                        }
                        if (!TextUtils.isEmpty(getSlotResponse.linkMark)) {
                            reportParamsForQueue.put("linkMark", getSlotResponse.linkMark);
                        }
                        // The server's session, mix game id, token and region replace the local
                        // ones, which the next poll then sends. This happens only while a game
                        // manager is valid.
                        if (ZennoRioSDK.checkValidCGGameManager()) {
                            GameUtil.setGameSession(getSlotResponse.gameSession);
                            GameUtil.setMixGameId(getSlotResponse.mixGameId);
                            GameUtil.setGameToken(getSlotResponse.gameToken);
                            GameUtil.setRegionCode(getSlotResponse.regionId);
                        }
                        // The server's mixUserId becomes the global uid, the keep-alive binding
                        // and the analytics guid. Each service is skipped when it isn't
                        // registered.
                        CGGlobalUidProtocol cgGlobalUidProtocol = ZennoRioService.getService(CGGlobalUidProtocol.class);
                        if (cgGlobalUidProtocol != null) {
                            cgGlobalUidProtocol.setGlobalUid(getSlotResponse.mixUserId);
                        }

                        CGKeepAliveProtocol keepAliveProtocol = ZennoRioService.getService(CGKeepAliveProtocol.class);
                        if (keepAliveProtocol != null) {
                            keepAliveProtocol.bindUser(getSlotResponse.mixUserId);
                        }

                        CGAnalyticsService.getInstance().setGuid(getSlotResponse.mixUserId);
                        // defaultSetting is a JSON string. With fastjson, a missing key gives 0
                        // from getIntValue and null from getString, so absent fields reset the
                        // codec and bitrate to 0. A parse failure is printed and the rest of the
                        // reply is still handled.
                        if (getSlotResponse.setting != null && !TextUtils.isEmpty(getSlotResponse.setting.defaultSetting)) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(getSlotResponse.setting.defaultSetting);
                                GameUtil.setDefaultCodec(jsonObject.getIntValue("defaultCodec"));
                                GameUtil.setRealResolution(jsonObject.getString("realResolution"));
                                GameUtil.setBitrate(jsonObject.getIntValue("defaultBitRate"));
                                CGGameEventUtil.putCGReportExtraInfo("10", getSlotResponse.setting.defaultSetting);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // bitRateLimit carries "min" and "max". These feed the minBitRate and
                        // maxBitRate parameters of the next request only when they come back
                        // positive.
                        if (getSlotResponse.setting != null && !TextUtils.isEmpty(getSlotResponse.setting.bitRateLimit)) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(getSlotResponse.setting.bitRateLimit);
                                GameUtil.setMinBitrate(jsonObject.getIntValue("min"));
                                GameUtil.setMaxBitrate(jsonObject.getIntValue("max"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (getSlotResponse.setting != null) {
                            CGGameEventUtil.putCGReportExtraInfo("10","dispatchMode",getSlotResponse.setting.schedMode);
                        }

                        // The script timeout and the start timeout below are stored only when
                        // positive, so 0 keeps the previous value.
                        if (getSlotResponse.setting != null && getSlotResponse.setting.scriptTimeOut > 0) {
                            try {
                                GameUtil.setScriptTimeOut(getSlotResponse.setting.scriptTimeOut);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (getSlotResponse.events != null && getSlotResponse.events.scriptEvent != null) {
                            GameUtil.setResponseScriptCode(getSlotResponse.events.scriptEvent.code);
                        }

                        if (getSlotResponse.events != null && getSlotResponse.events.startEvent != null) {
                            GameUtil.setResponseStartCode(getSlotResponse.events.startEvent.code);
                        }

                        if (getSlotResponse.startTimeOut > 0) {
                            GameUtil.setStartTimeOut(getSlotResponse.startTimeOut);
                        }

                        GameUtil.setIsHost(getSlotResponse.host);
                        // Clears any earlier poll or timeout before this reply schedules its own,
                        // so at most one follow-up from this reply stays pending.
                        removeCallbacksAndMessages();
                        CGQueueStateEnum enumObj = null;
                        // Both branches compute the report action before mIsQueueing is updated,
                        // so the action reflects the previous state. For example, the first
                        // waiting reply gives "start", a later dispatched reply gives "end", and a
                        // dispatched reply without prior waiting gives "directLaunch".
                        if (CGQueueStateEnum.QUEUE_WAITING.codeEqual(getSlotResponse.queueState)) {
                            reportParamsForQueue.putAll(buildReportParamsForQueue(reportParamsForQueue,getSlotResponse.queueState));
                            mIsQueueing = true;
                            // Once the user has waited in a queue, sendInit will no longer launch
                            // directly until setCanDirectLaunchGame(true) is called.
                            mCanDirectLaunchGame = false;
                        } else {
                            reportParamsForQueue.putAll(buildReportParamsForQueue(reportParamsForQueue,getSlotResponse.queueState));
                            mIsQueueing = false;
                        }
                        if (CGQueueStateEnum.QUEUE_WAITING.codeEqual(getSlotResponse.queueState)) {
                            enumObj = CGQueueStateEnum.QUEUE_WAITING;
                            if (mHandler != null) {
                                // Polls again after the server's pollingInterval in milliseconds.
                                // When that interval is 0 it uses 6 * 1000 = 6000 ms.
                                mHandler.sendEmptyMessageDelayed(MSG_NEED_QUEUE_UP, getSlotResponse.pollingInterval == 0 ? 6 * 1000 : getSlotResponse.pollingInterval);
                            }
                            CGSlotObj cgSlotObj = new CGSlotObj();
                            cgSlotObj.slotstate = CGSlotObj.STATE_WAITING;
                            cgSlotObj.maxUsersBefore = getSlotResponse.maxUserBefore;
                            cgSlotObj.usersBefore = getSlotResponse.userBefore;
                            cgSlotObj.usersBeforeInGame = getSlotResponse.userBeforeInGame;
                            cgSlotObj.mixGameId = getSlotResponse.mixGameId;
                            cgSlotObj.timeToWait = getSlotResponse.timeToWait;
                            cgSlotObj.ttl = getSlotResponse.ttl;
                            cgSlotObj.vipUserBefore = getSlotResponse.vipUserBefore;
                            cgSlotObj.vipUserBeforeInGame = getSlotResponse.vipUserBeforeInGame;
                            // Per-instance queue details are copied into the broadcast. An absent
                            // list becomes an empty one.
                            cgSlotObj.instanceQueue = buildInstanceQueue(getSlotResponse);
                            sendBroadcast(CGQueueStateEnum.QUEUE_WAITING.mEventType, CGQueueStateEnum.QUEUE_WAITING.mEventCode, JSONObject.toJSONString(cgSlotObj));
                            CGGameEventUtil.putGameInitReportExtraInfo("", "", getSlotResponse.regionId, getSlotResponse.isv, getSlotResponse.instanceId);
                        } else if (CGQueueStateEnum.QUEUE_PRE_DISPATCHED.codeEqual(getSlotResponse.queueState)) {
                            enumObj = CGQueueStateEnum.QUEUE_PRE_DISPATCHED;
                            if (mHandler != null) {
                                //首次预调度时等待下行初始化结果，重试后再次预调度则上报游戏容器初始化超时
                                if (reTrytime == 0) {
                                    // For example, with accsTimeout 0 the retry fires after 3500
                                    // ms and sets reTrytime to 1. If the retry's reply is
                                    // pre-dispatched again, the else branch broadcasts the
                                    // init-timeout code, and the callback then resets the count to
                                    // 0.
                                    mHandler.sendEmptyMessageDelayed(MSG_ACCS_TIMEOUT, getSlotResponse.accsTimeout == 0 ? 3500 : getSlotResponse.accsTimeout);
                                } else {
                                    sendBroadcast(60, "601040", "游戏容器初始化超时");
                                }
                            }
                        } else if (CGQueueStateEnum.QUEUE_DISPATCHED.codeEqual(getSlotResponse.queueState)) {
                            enumObj = CGQueueStateEnum.QUEUE_DISPATCHED;
                            // The timeout retry (directLaunch true) goes straight to sendInit. A
                            // poll broadcasts the slot in the dispatched state, under the waiting
                            // event type and code, and only while downlink init has not succeeded.
                            if (directLaunch) {
                                sendInit(getSlotResponse, directLaunch);
                            } else if (!mDownlinkInitSuccess) {
                                CGSlotObj cgSlotObj = new CGSlotObj();
                                cgSlotObj.slotstate = CGSlotObj.STATE_DISPATCHEDG;
                                cgSlotObj.maxUsersBefore = getSlotResponse.maxUserBefore;
                                cgSlotObj.usersBefore = getSlotResponse.userBefore;
                                cgSlotObj.usersBeforeInGame = getSlotResponse.userBeforeInGame;
                                cgSlotObj.mixGameId = getSlotResponse.mixGameId;
                                cgSlotObj.timeToWait = getSlotResponse.timeToWait;
                                cgSlotObj.ttl = getSlotResponse.ttl;
                                cgSlotObj.vipUserBefore = getSlotResponse.vipUserBefore;
                                cgSlotObj.vipUserBeforeInGame = getSlotResponse.vipUserBeforeInGame;
                                sendBroadcast(CGQueueStateEnum.QUEUE_WAITING.mEventType, CGQueueStateEnum.QUEUE_WAITING.mEventCode, JSONObject.toJSONString(cgSlotObj));
                            }
                        } else if (CGQueueStateEnum.QUEUE_PLAYING.codeEqual(getSlotResponse.queueState)) {
                            // Both playing states always call sendInit. sendInit launches only if
                            // directLaunch and mCanDirectLaunchGame are both true, and otherwise
                            // only records the endpoint.
                            enumObj = CGQueueStateEnum.QUEUE_PLAYING;
                            sendInit(getSlotResponse, directLaunch);
                        } else if (CGQueueStateEnum.QUEU_START_PLAYING.codeEqual(getSlotResponse.queueState)) {
                            enumObj = CGQueueStateEnum.QUEU_START_PLAYING;
                            sendInit(getSlotResponse, directLaunch);
                        } else if (CGQueueStateEnum.QUEUE_GAMEPLAY_CHECK_INTERRUPT.codeEqual(getSlotResponse.queueState)) {
                            // Nothing is sent here. dispatchStrategyIntercept below handles this
                            // state by broadcasting the policy error code.
                            enumObj = CGQueueStateEnum.QUEUE_GAMEPLAY_CHECK_INTERRUPT;
                        } else {
                            // Every unrecognized state goes to error handling. It leaves enumObj
                            // null, so the strategy check and the success-style report below are
                            // skipped.
                            dispatchSoltStateError(getSlotResponse, reportParamsForQueue);
                        }
                        if (enumObj != null) {
                            dispatchStrategyIntercept(getSlotResponse);
                            CGGameEventUtil.reportQueueStateEvent("shedule", getQueueUpApi(), getSlotResponse, String.valueOf(enumObj.mEventCode), enumObj.mEventMessage,reportParamsForQueue,String.valueOf(enumObj.mCode));
                        }
                        // The monitor receives the raw queueState of every parsed reply, whether
                        // recognized or not.
                        DispatchMonitorHelper.reportQueueState(getSlotResponse.queueState, "10");
                    } else {
                        CGGameEventUtil.reportQueueStateEvent("shedule", getQueueUpApi(), params, String.valueOf(-1), " getSolt api parse datejson error ", reportParamsForQueue, String.valueOf(-1));
                        DispatchMonitorHelper.reportQueueState(-10, "10");
                        mIsQueueing = false;
                    }
                } else {
                    CGGameEventUtil.reportQueueStateEvent("shedule", getQueueUpApi(), params, String.valueOf(-1), " getSolt api response is null ", reportParamsForQueue, String.valueOf(-1));
                    DispatchMonitorHelper.reportQueueState(-20, "10");
                    mIsQueueing = false;
                }
                // Runs on every callback path, so a timeout retry affects only the round that
                // follows it.
                reTrytime = 0;
                mIsRequestDispatch = false;
                LogUtil.e(TAG, "response:" + (cgHttpResponse == null ? null : cgHttpResponse.dataJson));
            }
        });
    }

    private Map<String, Object> buildStartParam() {
        Map<String, Object> startParam = new HashMap<>();
        if (!TextUtils.isEmpty(GameUtil.getGameInput())) {
            startParam.put("gameInput", GameUtil.getGameInput());
        }
        if (!TextUtils.isEmpty(GameUtil.getGameResolution())) {
            startParam.put("resolution", GameUtil.getGameResolution());
        }
        // The adaption flag is sent as the integer 1 or 0, not as a boolean.
        startParam.put("bitRateSelfAdaption", GameUtil.isBitrateAdaption() ? 1 : 0);
        return startParam;
    }

    /**
     * Copies the server's per-instance queue entries into service-side objects. It returns an
     * empty list, never null, when the reply or its list is missing or empty.
     */
    private List<CGInstanceQueueObj> buildInstanceQueue(CGGetSlotResponse getSlotResponse) {
        List<CGInstanceQueueObj> cgInstanceQueueObjList = new ArrayList<>();
        if (getSlotResponse == null || getSlotResponse.instanceQueue == null || getSlotResponse.instanceQueue.isEmpty()) {
            return cgInstanceQueueObjList;
        }

        for (GameInstanceQueueObj gameInstanceQueueObj : getSlotResponse.instanceQueue) {
            CGInstanceQueueObj cgInstanceQueueObj = new CGInstanceQueueObj();
            cgInstanceQueueObj.concurrency = gameInstanceQueueObj.concurrency;
            cgInstanceQueueObj.gameConcurrency = gameInstanceQueueObj.gameConcurrency;
            cgInstanceQueueObj.instanceId = gameInstanceQueueObj.instanceId;
            cgInstanceQueueObj.regionId = gameInstanceQueueObj.regionId;
            cgInstanceQueueObj.specName = gameInstanceQueueObj.specName;
            cgInstanceQueueObj.userBefore = gameInstanceQueueObj.userBefore;
            cgInstanceQueueObj.userLevel = gameInstanceQueueObj.userLevel;
            cgInstanceQueueObj.vipUserBefore = gameInstanceQueueObj.vipUserBefore;
            cgInstanceQueueObjList.add(cgInstanceQueueObj);
        }
        return cgInstanceQueueObjList;
    }

    //根据排队状态生成上报用的 action
    private Map<String, Object> buildReportParamsForQueue(final Map<String, Object> reportParamsForQueue, int queueState) {
        if (!isQueueing() && CGQueueStateEnum.QUEUE_WAITING.codeEqual(queueState)) {
            reportParamsForQueue.put("action", "start");
        } else if (CGQueueStateEnum.QUEUE_PRE_DISPATCHED.codeEqual(queueState)
                || CGQueueStateEnum.QUEUE_DISPATCHED.codeEqual(queueState)
                || CGQueueStateEnum.QUEU_START_PLAYING.codeEqual(queueState)
                || CGQueueStateEnum.QUEUE_PLAYING.codeEqual(queueState)) {
            reportParamsForQueue.put("action", isQueueing() ? "end" : "directLaunch");
        } else {
            // A waiting reply while already queueing is a routine poll, so no action is written.
            if(CGQueueStateEnum.QUEUE_WAITING.codeEqual(queueState)){
                return reportParamsForQueue;
            }
            // Any other state counts as an error. It is reported as "queueError" if the user had
            // been queueing and as "directLaunchError" otherwise.
            reportParamsForQueue.put("action", isQueueing() ? "queueError" : "directLaunchError");
        }
        return reportParamsForQueue;
    }

    /**
     * Merges every top-level key of the reply's trackInfo JSON into the report map. It does
     * nothing for a null reply or empty trackInfo, and it prints and ignores a parse failure.
     */
    private void buildReportParamsForTrackInfo(final Map<String, Object> reportParamsForQueue, CGGetSlotResponse getSlotResponse) {
        if (getSlotResponse == null || TextUtils.isEmpty(getSlotResponse.trackInfo)) {
            return;
        }
        Map<String, Object> queueParams = reportParamsForQueue == null ? new HashMap<String, Object>() : reportParamsForQueue;
        try {
            JSONObject jsonObject = JSON.parseObject(getSlotResponse.trackInfo);
            queueParams.putAll(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a failing queueState to its enum event code and message. Unmatched states keep the raw
     * state number and the server's queueStateDesc. An error then gets a broadcast, a report and
     * clearGameData, while an empty or "0" code is only reported.
     */
    private void dispatchSoltStateError(CGGetSlotResponse getSlotResponse, final Map<String, Object> reportParamsForQueue) {
        String queueStateCode = String.valueOf(getSlotResponse.queueState);
        String queueStateMsg = getSlotResponse.queueStateDesc;
        if (CGQueueStateEnum.QUEUE_EXITING_GAME.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_EXITING_GAME.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_EXITING_GAME.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_QUEUE_FAIL.codeEqual(getSlotResponse.queueState) || CGQueueStateEnum.QUEUE_SSCH_DISPATCH_FAIL.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_SSCH_DISPATCH_FAIL.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_SSCH_DISPATCH_FAIL.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_GAME_DATA_EXCEPTION.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_GAME_DATA_EXCEPTION.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_GAME_DATA_EXCEPTION.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_GAME_OFF_LINE.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_GAME_OFF_LINE.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_GAME_OFF_LINE.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_GAME_TENANT_ERROR.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_GAME_TENANT_ERROR.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_GAME_TENANT_ERROR.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_GAME_PROJECT_ERROR.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_GAME_PROJECT_ERROR.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_GAME_PROJECT_ERROR.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_GAME_CONCURRENCY_ZERO.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_GAME_CONCURRENCY_ZERO.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_GAME_CONCURRENCY_ZERO.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_GAME_SERVICE_DOWN.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_GAME_SERVICE_DOWN.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_GAME_SERVICE_DOWN.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_TENANT_EMPTY.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_TENANT_EMPTY.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_TENANT_EMPTY.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_TENANT_ACCESSKEY_EMPTY.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_TENANT_ACCESSKEY_EMPTY.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_TENANT_ACCESSKEY_EMPTY.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_TENANT_PROJECT_EMPTY.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_TENANT_PROJECT_EMPTY.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_TENANT_PROJECT_EMPTY.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_USER_EMPTY.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_USER_EMPTY.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_USER_EMPTY.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_SYSTEM_ERROR.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_SYSTEM_ERROR.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_SYSTEM_ERROR.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_SERVER_NOTAVAILABLE.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_SERVER_NOTAVAILABLE.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_SERVER_NOTAVAILABLE.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_PARAMS_PARSE_EXCEPTION.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_PARAMS_PARSE_EXCEPTION.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_PARAMS_PARSE_EXCEPTION.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_MULTIPLE_REQUEST_SAMETIME.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_MULTIPLE_REQUEST_SAMETIME.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_MULTIPLE_REQUEST_SAMETIME.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_GAME_NO_INSTANCE.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_GAME_NO_INSTANCE.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_GAME_NO_INSTANCE.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_GAME_NOT_AUTHED_TOUSER.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_GAME_NOT_AUTHED_TOUSER.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_GAME_NOT_AUTHED_TOUSER.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_GAME_SEC_START_FAIL.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_GAME_SEC_START_FAIL.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_GAME_SEC_START_FAIL.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_GAME_SESSION_OVERDUE.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_GAME_SESSION_OVERDUE.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_GAME_SESSION_OVERDUE.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_USER_IS_GAMING_NOW.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_USER_IS_GAMING_NOW.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_USER_IS_GAMING_NOW.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_HAS_PASS_MAX_USER.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_HAS_PASS_MAX_USER.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_HAS_PASS_MAX_USER.mEventMessage;
        } else if (CGQueueStateEnum.QUEUE_GAME_SESSION_EXPIRE.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_GAME_SESSION_EXPIRE.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_GAME_SESSION_EXPIRE.mEventMessage;
        }else if (CGQueueStateEnum.QUEUE_GAME_PARAM_SPECIFY_ERROR.codeEqual(getSlotResponse.queueState)) {
            queueStateCode = CGQueueStateEnum.QUEUE_GAME_PARAM_SPECIFY_ERROR.mEventCode;
            queueStateMsg = CGQueueStateEnum.QUEUE_GAME_PARAM_SPECIFY_ERROR.mEventMessage;
        }
        // Happens when the state is unmatched and equals 0, or when an enum code is empty. The
        // event is reported with -1 as its state, and no broadcast or data clearing follows.
        if (TextUtils.isEmpty(queueStateCode) || TextUtils.equals("0", queueStateCode)) {
            CGGameEventUtil.reportQueueStateEvent("shedule", getQueueUpApi(),getSlotResponse,queueStateCode,queueStateMsg,reportParamsForQueue,String.valueOf(-1));
            return;
        }
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("trackInfo", getSlotResponse.trackInfo);
        // The broadcast of type 50 carries the reply's trackInfo. Game data is cleared only after
        // the broadcast and the report, so both can still read the current session values.
        ZennoRioSDK.sendACGGameEventBroadcast(50, queueStateCode, queueStateMsg, extraInfo);
        CGGameEventUtil.reportQueueStateEvent("shedule", getQueueUpApi(),getSlotResponse,queueStateCode,queueStateMsg,reportParamsForQueue,String.valueOf(getSlotResponse.queueState));
        ZennoRioSDK.clearGameData();
    }

    //调度终止，状态码
    private void dispatchStrategyIntercept(CGGetSlotResponse getSlotResponse) {
        // Parses playPolicyBizData into a policy object. For the check-interrupt state, it
        // broadcasts with type 50 only an errorCode that starts with "505". For any other
        // recognized state, it broadcasts clientCode and clientMessage with type 40 when both are
        // present.
        if (getSlotResponse == null || TextUtils.isEmpty(getSlotResponse.playPolicyBizData)) {
            return;
        }

        GamePolicyBizObj gamePolicyBizObj = JSON.parseObject(getSlotResponse.playPolicyBizData, GamePolicyBizObj.class);
        if (gamePolicyBizObj == null) {
            return;
        }

        if (CGQueueStateEnum.QUEUE_GAMEPLAY_CHECK_INTERRUPT.codeEqual(getSlotResponse.queueState)) {
            if (!TextUtils.isEmpty(gamePolicyBizObj.errorCode) && gamePolicyBizObj.errorCode.startsWith("505")) {
                sendBroadcast(50, gamePolicyBizObj.errorCode, gamePolicyBizObj.errorMessage);
            }
            return;
        }
        String code = gamePolicyBizObj.clientCode;
        String msg = gamePolicyBizObj.clientMessage;
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(msg)) {
            return;
        }
        sendBroadcast(40, code, msg);
    }

    private void sendBroadcast(int type, String code, String msg) {
        ZennoRioSDK.sendACGGameEventBroadcast(type, code, msg);
    }

    /**
     * Takes the first endpoint whose type is exactly "Native" and passes its host and port to the
     * game manager. It then either announces that the game page may start or reports the missing
     * address. The endpoint scan runs only while a game manager is valid, so without one ip stays
     * empty and the 509010 error follows.
     */
    public void sendInit(CGGetSlotResponse getSlotResponse, final boolean directLaunch) {
        String ip = "";
        int port = 0;
        if (ZennoRioSDK.checkValidCGGameManager()) {
            CGGameEventUtil.putGameInitReportExtraInfo("", "", getSlotResponse.regionId, getSlotResponse.isv, getSlotResponse.instanceId);
            if (getSlotResponse.endpoints != null && !getSlotResponse.endpoints.isEmpty()) {
                for (GameInitData.EndpointsItem endpointsItem : getSlotResponse.endpoints) {
                    if ("Native".equals(endpointsItem.type)) {
                        ip = endpointsItem.accessHost;
                        port = endpointsItem.accessPort;
                        if (!TextUtils.isEmpty(ip)) {
                            ZennoRioSDK.getCGGameManager().setIP(endpointsItem.accessHost);
                        }
                        if (port > 0) {
                            ZennoRioSDK.getCGGameManager().setPort(endpointsItem.accessPort);
                        }
                        // The endpoint's area, ISP and region overwrite the slot-level values
                        // recorded just above, so init reports describe the chosen endpoint.
                        CGGameEventUtil.putGameInitReportExtraInfo(endpointsItem.areaId, endpointsItem.isp, endpointsItem.regionId, getSlotResponse.isv, getSlotResponse.instanceId);
                        break;
                    }
                }

            }
        }
        // With no valid event manager the method ends silently, even if no endpoint was found.
        if (ZennoRioSDK.checkInvalidCGEventManager()) {
            return;
        }
        // Both parts are required. For example, a Native endpoint with a host but port 0 leads to
        // the 509010 broadcast.
        if (!TextUtils.isEmpty(ip) && port > 0) {

            // Without directLaunch, or after the user has been queued, a valid endpoint is
            // recorded but nothing is announced here.
            if (directLaunch && mCanDirectLaunchGame) {
                // The plugin matching the reply's isv must load before launch. If it fails, 301010
                // is broadcast and no launch data is sent.
                boolean result = GameUtil.switchPlugin(getSlotResponse.isv, true);
                if (!result) {
                    ZennoRioSDK.sendACGGameEventBroadcast(30, "301010", "远程游戏插件包未加载成功");
                    return;
                }

                if (ZennoRioSDK.checkValidCGGameManager()) {
                    ZennoRioSDK.getCGGameManager().sendGameTimeInfoEvent();
                }

                Map<String, Object> extraInfo = new HashMap<>();
                if (!TextUtils.isEmpty(getSlotResponse.trackInfo)) {
                    extraInfo.put("trackInfo", getSlotResponse.trackInfo);
                }
                extraInfo.put("ip", ip);
                extraInfo.put("port", port);
                extraInfo.put("token", getSlotResponse.gameToken);
                // The launch broadcast carries the endpoint, the game token and optional
                // trackInfo. GameUtil is then marked initialized before the ready event is
                // attempted.
                ZennoRioSDK.sendACGGameEventBroadcast(20, "201010", "可以启动游戏页 activity", extraInfo);

                GameUtil.setGameInit(true);
                if (ZennoRioSDK.checkValidCGGameManager()) {
                    ZennoRioSDK.getCGGameManager().trySendGameReadyEvent();
                }
                CGGameEventUtil.putCGReportExtraInfo("10", "game_stage", 2);
                LogUtil.e("ACG_PERFORMANCE", "send_init:" + System.currentTimeMillis());
                // Closes the click-to-start timing flow and opens the send_init step, when a
                // time-log service is registered.
                CGTimeLogProtocol timeLogProtocol = ZennoRioService.getService(CGTimeLogProtocol.class);
                if (timeLogProtocol != null) {
                    timeLogProtocol.timeFlow(true, "game_start", "click_and_start");
                    timeLogProtocol.timeFlow(false, "", "send_init");
                }
            }
            CGSlotObj cgSlotObj = new CGSlotObj();
            cgSlotObj.slotstate = CGSlotObj.STATE_DISPATCHEDG;
        } else {
            // ip或port为空，调度异常
            ZennoRioSDK.sendACGGameEventBroadcast(50, "509010", "调度异常（ip/port为空）");
        }
    }

    /**
     * Debounces stop requests. The latest callback and flag win, an earlier pending stop message
     * is removed, and the stop is deferred if a slot request went out very recently. For example,
     * a request at elapsed 1000 ms and a stop at 1300 ms (300 ≤ 500) waits 500 ms, while a stop at
     * 1600 ms (600 > 500) is posted immediately.
     */
    public void stopDispatch(StopCallback cgStopQueueCallBack,boolean isStopGame){
        mStopQueueCallBack = cgStopQueueCallBack;
        mIsStopGaming = isStopGame;
        mHandler.removeMessages(MSG_STOP_DISPATCH);
        if(SystemClock.elapsedRealtime() - mDispatchRequestTimeInterval <= DELAY_STOP_DISPATCH_INTERVAL_TIME){
            mHandler.sendEmptyMessageDelayed(MSG_STOP_DISPATCH,DELAY_STOP_DISPATCH_INTERVAL_TIME);
        }else{
            mHandler.sendEmptyMessage(MSG_STOP_DISPATCH);
        }
    }

    /**
     * Marks a stop as running and, when the user is queueing or a game is being stopped, sends the
     * queue API with cancel=true. The reply then either confirms the cancel or resumes dispatch.
     * When no cancel is needed, the callback is told it may start right away.
     */
    private void stopDipatchGame(StopCallback stopQueueCallBack, boolean isStopGaming) {
        // Set before any check, so a poll or retry that fires during the stop is refused by
        // requestDispatch.
        mIsStoping = true;
        if(!RequestUtil.isNeedProtocolReady()){
            CGGameEventUtil.reportPrepareBreakEvent("stopDispatch  : isNeedProtocolReady   " + RequestUtil.isNeedProtocolReady());
            return;
        }
        // Java reads this as (!mIsQueueing && !isStopGaming) || empty id. For example, when the
        // user is not queueing and only the queue is being stopped, no request is sent. An empty
        // mix game id skips the request even when stopping a game.
        if (!mIsQueueing && !isStopGaming || TextUtils.isEmpty(GameUtil.getMixGameId())) {
            CGGameEventUtil.reportPrepareBreakEvent("stopDispatch  : mIsQueueing   " + mIsQueueing + " , isStopGaming  " + isStopGaming + " , mixGameId  " + GameUtil.getMixGameId() + " , stopQueueCallBack is null  " + (stopQueueCallBack == null));
            //如果不在排队过程中，直接通知可以开始
            if (stopQueueCallBack != null) {
                TLogUtil.logi(TAG, "no gameinfo then readyToStart");
                // The stop flags and retry count are reset only when a callback is supplied.
                // Without one, mIsStoping stays true until a later reset.
                mIsStoping = false;
                mDownlinkInitSuccess = false;
                reTrytime = 0;
                stopQueueCallBack.onReadyToStart();
            }
            return;
        }
        //先停止轮询
        removeCallbacksAndMessages();

        Map<String, Object> params = new HashMap<>();
        params.put("mixGameId", GameUtil.getMixGameId());
        // The cancel goes to getQueueUpApi(), so it follows the configured host and path when an
        // API config exists.
        params.put("cancel", true);

        JSONObject jsonObject = new JSONObject(params);
        String jsonString = jsonObject.toString();
        String apiName = getQueueUpApi();
        CGHttpRequest cgHttpRequest = RequestUtil.buildDispatchRequest(apiName, jsonString);
        cgHttpRequest.needSendErrorEvent = true;
        cgHttpRequest.chainType = "10";
        final Map<String, Object> args = new HashMap<>();
        args.put("requestId", cgHttpRequest.requestId);
        // The report action tells a stop of a running game apart from the queue cancel kinds.
        if (isStopGaming) {
            args.put("action", "stopGaming");
        } else {
            if (stopQueueCallBack != null && !isQueueing()) {
                args.put("action", "cancel");
            } else {
                args.put("action", "manualCancel");
            }
        }
        CGGameEventUtil.reportMonitorChainGamingEvent("shedule", "paas", cgHttpRequest.apiName, params, null, null, args);
        TLogUtil.logi(TAG, "requestDispatch");
        CGHttpRequestProtocol cgHttpRequestProtocol = ZennoRioService.getService(CGHttpRequestProtocol.class);
        cgHttpRequestProtocol.asyncRequest(cgHttpRequest, new CGHttpCallBack() {
            @Override
            public void callBack(CGHttpResponse cgHttpResponse) {
                // Any reply, including a null one, ends the stop and resets the downlink flag and
                // retry count before the reply is examined.
                mIsStoping = false;
                mDownlinkInitSuccess = false;
                reTrytime = 0;
                CGGetSlotResponse getSlotResponse = cgHttpResponse == null ? null : JSONObject.parseObject(cgHttpResponse.dataJson, CGGetSlotResponse.class);
                buildReportParamsForTrackInfo(args, getSlotResponse);
                // A missing or unparsable reply is treated as a failed cancel. Dispatch resumes
                // with a polling request, which is allowed now that mIsStoping is false.
                if (getSlotResponse == null) {
                    TLogUtil.logi(TAG, "cancel response is null continue dispatch");
                    requestDispatch(false);
                    CGGameEventUtil.reportQueueStateEvent("shedule", cgHttpRequest.apiName, cgHttpResponse, String.valueOf(-1), "cancel response is null continue dispatch", args,String.valueOf(CGQueueStateEnum.QUEUE_QUEUE_CANCEL.mCode));
                    return;
                }
                // A confirmed cancel clears the game data and broadcasts 401020 with type 40. The
                // slot state is stopped for a running game and cancelled for a queue. Only the
                // queue case calls the callback.
                if (CGQueueStateEnum.QUEUE_QUEUE_CANCEL.codeEqual(getSlotResponse.queueState)) {
                    if (isStopGaming) {
                        LogUtil.e(TAG, "取消游戏成功");
                        mIsQueueing = false;
                        ZennoRioSDK.clearGameData();
                        CGSlotObj cgSlotObj = new CGSlotObj();
                        cgSlotObj.slotstate = CGSlotObj.STATE_STOPED;
                        sendBroadcast(40, "401020", JSONObject.toJSONString(cgSlotObj));
                        CGGameEventUtil.reportQueueStateEvent("shedule", cgHttpRequest.apiName, cgHttpResponse, String.valueOf(0), "success", args,String.valueOf(CGQueueStateEnum.QUEUE_QUEUE_CANCEL.mCode));
                    } else {
                        TLogUtil.logi(TAG, "取消排队成功");
                        mIsQueueing = false;
                        //停止排队，游戏数据要清理
                        ZennoRioSDK.clearGameData();
                        if (stopQueueCallBack != null) {
                            TLogUtil.logi(TAG, "stop queue success then readyToStart");
                            stopQueueCallBack.onReadyToStart();
                        }

                        CGSlotObj cgSlotObj = new CGSlotObj();
                        cgSlotObj.slotstate = CGSlotObj.STATE__CANCEL;
                        sendBroadcast(40, "401020", JSONObject.toJSONString(cgSlotObj));
                        CGGameEventUtil.reportQueueStateEvent("shedule", cgHttpRequest.apiName, cgHttpResponse, String.valueOf(0), "success", args,String.valueOf(CGQueueStateEnum.QUEUE_QUEUE_CANCEL.mCode));
                    }
                } else {
                    // For a running game, a non-cancel reply ends the stop with no request,
                    // broadcast or report. For a queue, dispatch resumes.
                    if (!isStopGaming) {
                        TLogUtil.logi(TAG, "queueState is not cancel continue dispatch");
                        requestDispatch(false);
                        CGGameEventUtil.reportQueueStateEvent("shedule", cgHttpRequest.apiName, cgHttpResponse, String.valueOf(-1), "queueState is not cancel continue dispatch", args,String.valueOf(CGQueueStateEnum.QUEUE_QUEUE_CANCEL.mCode));
                    }
                }
            }
        });
    }

    /**
     * 查询当前游戏状态并广播结果
     */
    public void requestGameState() {
        // Uses the private builder below, which wraps "{}" together with the system-info JSON, not
        // RequestUtil's dispatch builder.
        final CGHttpRequest cgHttpRequest = buildDispatchRequest(API_NAME_REQUEST_GAME_STATE, "{}");
        cgHttpRequest.chainType = "10";
        cgHttpRequest.needSendErrorEvent = true;
        CGHttpRequestProtocol cgHttpRequestProtocol = ZennoRioService.getService(CGHttpRequestProtocol.class);
        // With no HTTP service an empty state list is broadcast at once, so listeners get an
        // answer in every case.
        if (cgHttpRequestProtocol == null) {
            sendBroadcast(40, "401050", JSONObject.toJSONString(new CGGameStatesObj()));
            return;
        }
        cgHttpRequestProtocol.asyncRequest(cgHttpRequest, new CGHttpCallBack() {
            @Override
            public void callBack(CGHttpResponse cgHttpResponse) {
                CGGameStatesObj cgGameStatesObj = new CGGameStatesObj();
                CGQuerySlotResponse querySlotResponse = cgHttpResponse == null ? null : JSONObject.parseObject(cgHttpResponse.dataJson, CGQuerySlotResponse.class);
                if (querySlotResponse == null
                        || querySlotResponse.result == null
                        || querySlotResponse.result.size() <= 0) {
                    sendBroadcast(40, "401050", JSONObject.toJSONString(cgGameStatesObj));
                    return;
                }
                // Only the first result item is used, even when the server returns several.
                CGQuerySlotItemObj querySlotItemObj = querySlotResponse.result.get(0);
                CGGameStateObj cgGameStateObj = new CGGameStateObj();
                cgGameStateObj.mixGameId = querySlotItemObj.mixGameId;
                cgGameStateObj.state = transform(querySlotItemObj.queueState);
                cgGameStateObj.host = querySlotItemObj.host;
                cgGameStateObj.gameSession = querySlotItemObj.gameSession;
                cgGameStateObj.userLevel = querySlotItemObj.userLevel;
                cgGameStateObj.vipLevel = querySlotItemObj.vipLevel;
                // transform returns 0 for unknown states, so such a slot leaves the broadcast list
                // empty.
                if (cgGameStateObj.state != 0) {
                    cgGameStatesObj.mCGGameStateObjList.add(cgGameStateObj);
                }
                sendBroadcast(40, "401050", JSONObject.toJSONString(cgGameStatesObj));
            }
        });
    }

    /**
     * Fetches game data for the given parameters. It stores the game type, orientation and
     * connect-policy settings, then rebuilds the current controller list in GameUtil as a JSON
     * string.
     */
    public void requestGameData(Map<String, Object> params) {
        // Null parameters are sent as an empty JSON object.
        Map<String, Object> para = params == null ? new HashMap<String, Object>() : params;
        JSONObject jsonObject = new JSONObject(para);
        String jsonString = jsonObject.toString();
        CGHttpRequest cgHttpRequest = buildDispatchRequest(API_NAME_REQUEST_GAME_DATA, jsonString);
        LogUtil.e("requestGameData::::", "cgHttpRequest:" + JSON.toJSONString(cgHttpRequest));
        CGHttpRequestProtocol cgHttpRequestProtocol = ZennoRioService.getService(CGHttpRequestProtocol.class);
        cgHttpRequest.chainType = "10";
        cgHttpRequestProtocol.asyncRequest(cgHttpRequest, new CGHttpCallBack() {
            @Override
            public void callBack(CGHttpResponse cgHttpResponse) {
                CGGameDataObj cgGameDataObj = new CGGameDataObj();
                LogUtil.e("requestGameData::::", "cgHttpResponse:" + (cgHttpResponse == null ? null : cgHttpResponse.dataJson));
                CGQueryGameDataResponse gameDataResponse = cgHttpResponse == null ? null : JSONObject.parseObject(cgHttpResponse.dataJson, CGQueryGameDataResponse.class);
                if (gameDataResponse != null) {
                    GameUtil.setGameType(gameDataResponse.gameType);
                    GameUtil.setIsGameVertical(gameDataResponse.vertical);
                    CGGameEventUtil.putCGReportExtraInfo("10", "gameType", gameDataResponse.gameType);
                    CGGameEventUtil.putCGReportExtraInfo("10", "vertical", gameDataResponse.vertical);
                    CGGameEventUtil.putCGReportExtraInfo("10", "serviceId", gameDataResponse.serviceId);
                    // The connect-policy fields are applied and refreshed only while the global
                    // config manager is valid. The report extras above are set in any case.
                    if (ZennoRioSDK.checkValidCGGlobalConfigManager()) {
                        ZennoRioSDK.getCGGlobalConfigManager().setServiceId(gameDataResponse.serviceId);
                        ZennoRioSDK.getCGGlobalConfigManager().setGrayConnectPolicySwitch(gameDataResponse.grayConnectPolicySwitch);
                        ZennoRioSDK.getCGGlobalConfigManager().setConnectPolicy(gameDataResponse.connectPolicy);
                        ZennoRioSDK.getCGGlobalConfigManager().setGrayConnectPolicyGames(gameDataResponse.grayConnectPolicyGames);
                        ZennoRioSDK.getCGGlobalConfigManager().updateConnectPolicyHttp();
                    }
                }
                // A missing reply or an empty controller list clears both the controller JSON and
                // the game-pad controllers, so earlier values don't persist.
                if (gameDataResponse == null || gameDataResponse.controllers == null || gameDataResponse.controllers.size() <= 0) {
                    GameUtil.setCurrentControllerList("");
                    GameUtil.setGamePadControllers(null);
                    return;
                }
                GameUtil.setGamePadControllers(gameDataResponse.controllers);
                // After the controllers are stored, GameUtil's keyboard list is read back. Each
                // non-null entry becomes a controller whose config is its key models serialized as
                // JSON.
                List<CGKeyBoardData> cgKeyBoardList = GameUtil.getGamePadBoardDatas();
                for (CGKeyBoardData cgKeyBoardData : cgKeyBoardList) {
                    if (cgKeyBoardData == null) {
                        continue;
                    }
                    CGGameControllerObj cgGameControllerObj = new CGGameControllerObj();
                    cgGameControllerObj.id = cgKeyBoardData.mId;
                    cgGameControllerObj.name = cgKeyBoardData.mName;
                    cgGameControllerObj.type = cgKeyBoardData.mType;
                    cgGameControllerObj.config = JSONObject.toJSONString(cgKeyBoardData.keyModelList);
                    cgGameDataObj.mCurrentControllerList.add(cgGameControllerObj);
                }
                GameUtil.setCurrentControllerList(JSONObject.toJSONString(cgGameDataObj));
            }
        });
    }

    /**
     * Builds a version-1.0 request whose parameters hold two strings: "systemInfo", the
     * system-info map as JSON, and "params", the caller's JSON unchanged.
     */
    private CGHttpRequest buildDispatchRequest(String apiName, String params) {
        CGSystemInfoProtocol cgSystemInfoProtocol = ZennoRioService.getService(CGSystemInfoProtocol.class);
        Map<String, Object> systemInfoMap = cgSystemInfoProtocol.getSystemInfoMap();

        JSONObject jsonObject = new JSONObject(systemInfoMap);
        String jsonString = jsonObject.toString();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("systemInfo", jsonString);
        dataMap.put("params", params);
        CGHttpRequest cgHttpRequest = new CGHttpRequest();
        cgHttpRequest.apiName = apiName;
        cgHttpRequest.version = "1.0";
        cgHttpRequest.parameters = dataMap;
        return cgHttpRequest;
    }

    /**
     * Returns the queue API name for reports and cancels. An adaption task selects the
     * "api_name_slot_adapter" config entry, otherwise "api_name_slot_get". When the config manager
     * or the entry is missing, it falls back to the fixed raw-slot or get-slot name. A config
     * entry yields its host followed by its path.
     */
    public String getQueueUpApi() {
        boolean adaption = !TextUtils.isEmpty(GameUtil.getAdaptionTaskId());
        String dispatchApiName = adaption ? API_NAME_QUEUE_GET_RAW_SLOT : API_NAME_QUEUE_GET_SLOT;
        if (!ZennoRioSDK.checkValidgetCGApiConfigManager()) {
            return dispatchApiName;
        }

        CGApiConfigObj dispatchObj = ZennoRioSDK.getCGApiConfigManager().getApiConfigObj(adaption ? "api_name_slot_adapter" : "api_name_slot_get");

        if (dispatchObj == null) {
            return dispatchApiName;
        }
        dispatchApiName = dispatchObj.mApiHost + dispatchObj.mApiPath;
        return dispatchApiName;
    }

    public boolean isQueueing() {
        return mIsQueueing;
    }

    /**
     * True while a slot request is in flight or a stop has not finished.
     */
    public boolean isRequesting() {
        return mIsRequestDispatch || mIsStoping;
    }

    /**
     * Resets the request, stop, queue and downlink flags, drops every pending handler message and
     * zeroes the retry count. mCanDirectLaunchGame and the stored stop arguments are left as they
     * are.
     */
    public void clearData() {
        this.mIsRequestDispatch = false;
        this.mIsStoping = false;
        this.mIsQueueing = false;
        this.mDownlinkInitSuccess = false;
        removeCallbacksAndMessages();
        reTrytime = 0;
    }

    /**
     * A null token removes every callback and message the handler holds. That covers polls,
     * timeout retries and a pending stop.
     */
    private void removeCallbacksAndMessages() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean canDirectLaunchGame() {
        return mCanDirectLaunchGame;
    }

    /**
     * The only way, in this class, to let sendInit launch directly again after the user has been
     * queued.
     */
    public void setCanDirectLaunchGame(boolean canDirectLaunchGame) {
        this.mCanDirectLaunchGame = canDirectLaunchGame;
    }

    // 将调度返回的排队状态码转换为对外的游戏状态，未知状态为 0
    private int transform(int dispatchQueueState) {
        // Maps the known dispatch states 8000–8003, 8009 and 8029 to 1–6 in that order. For
        // example, 8009 becomes 5, and any other code becomes 0.
        switch (dispatchQueueState) {
            case 8000:
                return 1;
            case 8001:
                return 2;
            case 8002:
                return 3;
            case 8003:
                return 4;
            case 8009:
                return 5;
            case 8029:
                return 6;
        }
        return 0;
    }

    /**
     * Notified when a stop allows a new start: either right away when no cancel was needed (only
     * then are the flags reset), or after a queue cancel is confirmed. A stop of a running game
     * never calls it.
     */
    public interface StopCallback {
        void onReadyToStart();
    }

}
