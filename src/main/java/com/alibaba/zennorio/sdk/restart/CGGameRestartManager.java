/*
 * Runs a game restart as a request followed by a delayed check. restart() checks its
 * preconditions, raises the mRestartingStage flag and posts the restart request. On a successful
 * reply it schedules a main-thread message after the returned restartTimeout. When that fires,
 * requestGameState() queries the slot state and broadcasts the start and script outcomes.
 * Event-bus notifications, failure paths and clearData() lower the flag and drop pending messages.
 * The stored prepare object and the last restart's extraParams are kept so restoreData() can hand
 * them back to the SDK.
 */
package com.alibaba.zennorio.sdk.restart;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.CGContainer;
import com.alibaba.zennorio.sdk.CGContainerSubModule;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.adapter.model.CGDownlinkGameEventData;
import com.alibaba.zennorio.sdk.apiconfig.CGAPIClustorKeyEnum;
import com.alibaba.zennorio.sdk.dispatch.model.CGGameEventObj;
import com.alibaba.zennorio.sdk.dispatch.model.CGGameRestartRespons;
import com.alibaba.zennorio.sdk.dispatch.model.CGQuerySlotItemObj;
import com.alibaba.zennorio.sdk.dispatch.model.CGQuerySlotResponse;
import com.alibaba.zennorio.sdk.kubus.CGEvent;
import com.alibaba.zennorio.sdk.kubus.Event;
import com.alibaba.zennorio.sdk.kubus.Subscribe;
import com.alibaba.zennorio.sdk.kubus.ThreadMode;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.sdk.utils.RequestUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.model.CGGameCorePrepareObj;
import com.alibaba.zennorio.service.model.CGGameCoreRestartObj;
import com.alibaba.zennorio.service.model.CGHttpCallBack;
import com.alibaba.zennorio.service.model.CGHttpRequest;
import com.alibaba.zennorio.service.model.CGHttpResponse;
import com.alibaba.zennorio.service.protocol.CGHttpRequestProtocol;
import com.alibaba.zennorio.service.protocol.CGISVProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CGGameRestartManager extends CGContainerSubModule {
    /**
     * Identifies the restart-timeout message, though removeCallbacksAndMessages(null) clears every
     * message on this handler, not just this one.
     */
    private static final int MSG_RESTART_TIMEOUT = 4369;
    public static final String API_NAME_REQUEST_GAME_RESTART = "emas.zennorio.gaming.game.restart";//重启游戏流程
    private static final String TAG = "CGGameRestartManager";
    /**
     * 判断是否在重启中阶段
     */
    private boolean mRestartingStage = false;
    /**
     * Each restart reports the current value and then increments it, so the first restart reports
     * startSeq 0, the next 1, and so on.
     */
    private AtomicInteger mStartSeqAtomicInteger = new AtomicInteger(0);
    /**
     * Bound to the main looper, so requestGameState always runs on the main thread; destroy() sets
     * this to null, which is why users take a local copy and null-check it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RESTART_TIMEOUT) {
                requestGameState();
            }
        }
    };
    /**
     * Set from outside through CGGameCorePrepareObj(), patched by restart() with the current
     * mixGameId and controllerIds, and dropped only on game_stop.
     */
    private CGGameCorePrepareObj mCGGameCorePrepareObj;
    /**
     * extraParams of the most recent restart; clearData() and game_stop leave it in place, so
     * restoreData() can still merge it later.
     */
    private Map<String, Object> extraParams;

    public CGGameRestartManager(CGContainer container) {
        super(container);

        container.mEventBus.register(this);
    }

    //游戏销毁时更新状态
    @Subscribe(eventType = {"kubus://notification/game_stop", "kubus://notification/game_restart_fail",
            "kubus://notification/first_display"}, priority = 1, threadMode = ThreadMode.MAIN)
    public void receiverEvent(Event event) {
        // Events without a type are ignored rather than matched against the cases below.
        if (event == null || TextUtils.isEmpty(event.type)) {
            return;
        }

        switch (event.type) {
            //游戏重启失败，状态重置
            case "kubus://notification/game_restart_fail":
                clearData();
                break;
            case "kubus://notification/game_stop":
                clearData();

                // Besides clearing the flag and messages, game_stop drops the prepare object, so a
                // later restoreData() does nothing until a new one is set.
                mCGGameCorePrepareObj = null;
                break;
            case "kubus://notification/first_display"://调度重启模式下需要对状态进行重置
                // Outside sched-restart mode the first frame leaves the flag alone; pending
                // timeout messages are not removed here in either mode.
                if (GameUtil.isSchedRestartMode()) {
                    mRestartingStage = false;
                }
                break;
            default:
                break;
        }
    }

    public void restart(CGGameCoreRestartObj cgGameCoreRestartObj) {
        LogUtil.i(TAG, "restart");
        // Re-entry guard: while a restart is in flight, further calls only report a prepare-break
        // event and return.
        if (mRestartingStage) {
            CGGameEventUtil.reportPrepareBreakEvent("restart  :    restarting  ");
            return;
        }

        if (!RequestUtil.isNeedProtocolReady()) {
            CGGameEventUtil.reportPrepareBreakEvent("restart  : isNeedProtocolReady  unready");
            mRestartingStage = false;
            return;
        }

        String session = GameUtil.getGameSession();
        if (TextUtils.isEmpty(session)) {
            mRestartingStage = false;
            CGGameEventUtil.reportPrepareBreakEvent("restart  : params is invalid session is empty    ");
            return;
        }

        // The ISV protocol is stopped before any restart state is raised or the request is sent.
        CGISVProtocol cgisvProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (cgisvProtocol != null) {
            cgisvProtocol.onStop();
        }

        // Once raised, the flag stays up until the failure branch of the reply, clearData(), or
        // first_display in sched-restart mode lowers it.
        mRestartingStage = true;
        // Drops a timeout still pending from an earlier restart, so only the timer of this restart
        // can trigger requestGameState.
        removeCallbacksAndMessages();

        CGGameEventUtil.putCGReportExtraInfo("10", "startSeq",
                mStartSeqAtomicInteger.getAndIncrement());
        String mixGameId = cgGameCoreRestartObj.mixGameId;
        String controllerIds = cgGameCoreRestartObj.controllerIds;

        // A blank mixGameId keeps the stored one; the value is then read back through GameUtil so
        // the stored, filtered value is what gets used.
        if (!TextUtils.isEmpty(mixGameId)) {
            GameUtil.setMixGameId(mixGameId);
        }

        //过滤mixGameId
        mixGameId = GameUtil.getMixGameId();
        if (mCGGameCorePrepareObj != null) {
            mCGGameCorePrepareObj.mixGameId = mixGameId;
        }
        // Blank controllerIds fall back to the prepared object's value, and non-blank ones
        // overwrite it; for example, passing "" with "c1" stored sends "c1".
        if (mCGGameCorePrepareObj != null) {
            if (TextUtils.isEmpty(controllerIds)) {
                controllerIds = mCGGameCorePrepareObj.controllerIds;
            } else {
                mCGGameCorePrepareObj.controllerIds = controllerIds;
            }
        }

        // For a mixed game the game-data request goes out before the restart request is built.
        if (!TextUtils.isEmpty(mixGameId)) {
            //融合游戏回调
            Map<String, Object> mixBizParams = new HashMap<>();
            mixBizParams.put("mixGameId", mixGameId);
            mixBizParams.put("controllerIds", controllerIds);
            ZennoRioSDK.requestGameData(mixBizParams);
        }

        // 构造bizParams的业务参数
        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("gameSession", GameUtil.getGameSession());
        bizParams.put("rtt", GameUtil.getPingRT());
        bizParams.put("restartType", cgGameCoreRestartObj.restartType);
        bizParams.put("restartArchive", cgGameCoreRestartObj.restartArchive);
        extraParams = cgGameCoreRestartObj.extraParams;
        // Caller extraParams are added last, so a key such as "rtt" or "restartType" in them
        // replaces the value set above.
        if (extraParams != null) {
            bizParams.putAll(extraParams);
        }

        //按需(接入方使用了自定义参数)重启的话，上报状态机数据
        try {
            // "byDesign" only when tenantBizParam is present and non-empty; a non-String value
            // makes the cast throw, which is swallowed, and then no reason is recorded.
            String restartReason = "other";
            if (extraParams != null && extraParams.containsKey("tenantBizParam")
                    && !TextUtils.isEmpty((String) extraParams.get("tenantBizParam"))) {
                restartReason = "byDesign";
            }

            CGGameEventUtil.putCGReportExtraInfo("10",
                    "restartReason", restartReason);
        } catch (Exception e) {
        }
        JSONObject bizParamsJsonObject = new JSONObject(bizParams);
        String bizParamStr = bizParamsJsonObject.toString();
        // The map is sent as its JSON string; chainType "10" matches the "10" channel used for the
        // report data in this method.
        final CGHttpRequest cgHttpRequest = RequestUtil.buildDispatchRequest(API_NAME_REQUEST_GAME_RESTART, bizParamStr);
        cgHttpRequest.method = "POST";
        cgHttpRequest.needSendErrorEvent = false;
        cgHttpRequest.chainType = "10";
        CGHttpRequestProtocol cgHttpRequestProtocol = ZennoRioService.
                getService(CGHttpRequestProtocol.class);
        // The same argument map is passed to both the start report and the result report of this
        // request.
        final Map<String, Object> reportArgs = new HashMap<>();
        //开始重启的上报埋点
        CGGameEventUtil.reportMonitorEvent("10", "restart",
                "mtop", cgHttpRequest.apiName, bizParamStr, null,
                null, reportArgs);
        cgHttpRequestProtocol.asyncRequest(cgHttpRequest, new CGHttpCallBack() {
            @Override
            public void callBack(CGHttpResponse cgHttpResponse) {
                LogUtil.i(TAG, "restart  ：：：：cgHttpResponse = [" + cgHttpResponse + "]");

                // A null response or unparsable body yields null, which the check below treats as
                // a failure.
                CGGameRestartRespons cgGameRestartRespons = cgHttpResponse == null ? null : JSONObject.parseObject(cgHttpResponse.dataJson, CGGameRestartRespons.class);

                //上报重启的状态
                if (cgGameRestartRespons != null) {
                    CGGameEventUtil.putCGReportExtraInfo("10", "restartType", cgGameRestartRespons.restartType);
                }

                // Failure covers a missing reply, success=false, or a non-positive timeout; for
                // example, success with restartTimeout 0 still fails and never schedules the state
                // check.
                if (cgGameRestartRespons == null || !cgGameRestartRespons.success || cgGameRestartRespons.restartTimeout <= 0) {
                    //游戏重启失败，更新重启状态
                    mRestartingStage = false;
                    Map<String, Object> params = new HashMap<>();
                    params.put("other", JSON.toJSON(cgHttpResponse));
                    sendRestartFailEvent(params);
                } else {
                    // Local copy because destroy() may null the field; restartTimeout is passed as
                    // milliseconds to sendEmptyMessageDelayed, so 5000 gives a check five seconds
                    // later.
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_RESTART_TIMEOUT, cgGameRestartRespons.restartTimeout);
                    }
                }
                // The result report is sent in both branches, with retCode and retMsg null when no
                // response arrived.
                CGGameEventUtil.reportMonitorEvent("10", "restart",
                        "mtop", cgHttpRequest.apiName, cgGameRestartRespons, cgHttpResponse == null ? null : cgHttpResponse.retCode,
                        cgHttpResponse == null ? null : cgHttpResponse.retMsg, reportArgs);
            }
        });
    }

    /**
     * Posts game_restart_begin on the SDK event bus only when that bus is valid, but always sends
     * the 210 broadcast with the same arguments.
     */
    public void sendRestarteBeginEvent(HashMap<String, Object> argsParams) {
        if (ZennoRioSDK.checkValidCGEventBus()) {
            Event event = new CGEvent();
            event.type = "kubus://notification/game_restart_begin";
            event.data = argsParams;
            ZennoRioSDK.getCGEventBus().post(event);
        }
        ZennoRioSDK.sendACGGameEventBroadcast(210, "2101010", "游戏开始进入重启流程", argsParams);
    }

    /**
     * The params go to the bus as they are but are nested under "other" for the broadcast, so a
     * failed restart reply ends up as {"other": {"other": response}}.
     */
    public void sendRestartFailEvent(Map<String, Object> params) {
        if (ZennoRioSDK.checkValidCGEventBus()) {
            Event event = new CGEvent();
            event.type = "kubus://notification/game_restart_fail";
            event.data = params;
            ZennoRioSDK.getCGEventBus().post(event);
        }
        HashMap<String, Object> args = new HashMap<>();
        args.put("other", params);
        ZennoRioSDK.sendACGGameEventBroadcast(210, "2101020", "游戏重启失败", args);
    }

    /**
     * Passing null removes every pending message and callback on the handler, not only the timeout
     * message.
     */
    private void removeCallbacksAndMessages() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Resets only the handler queue and the flag; the prepare object and extraParams survive.
     */
    public void clearData() {
        removeCallbacksAndMessages();
        mRestartingStage = false;
    }

    /**
     * After this, a restart reply that arrives late finds a null handler and schedules nothing;
     * unregistering goes through the SDK's bus only if it is valid.
     */
    public void destroy() {
        removeCallbacksAndMessages();
        mHandler = null;
        if (ZennoRioSDK.checkValidCGEventBus()) {
            ZennoRioSDK.getCGEventBus().unregister(this);
        }
    }

    /**
     * Stores the prepare object that restart() and restoreData() later read and change.
     */
    public void CGGameCorePrepareObj(CGGameCorePrepareObj obj) {
        mCGGameCorePrepareObj = obj;
    }

    public boolean ismRestartingStage() {
        return mRestartingStage;
    }

    public void setmRestartingStage(boolean mRestartingStage) {
        this.mRestartingStage = mRestartingStage;
    }

    /**
     * Merges the last restart's extraParams into the prepared object, replacing keys that already
     * exist, then hands it to the SDK; without a prepared object it does nothing.
     */
    public void restoreData() {
        if (mCGGameCorePrepareObj != null) {//恢复数据
            if (mCGGameCorePrepareObj.extraParams == null) {
                mCGGameCorePrepareObj.extraParams = new HashMap<>();
            }
            if (extraParams != null) {
                mCGGameCorePrepareObj.extraParams.putAll(extraParams);
            }
            ZennoRioSDK.preSetGamePrepareParams(mCGGameCorePrepareObj);
        }
    }

    /**
     * 重启超时后进行重新请求，此请求的作用可以判断  scriptEvent 和  startEvent 是否可以回调
     */
    void requestGameState() {
        // Slot query with an empty JSON object as its body.
        final CGHttpRequest cgHttpRequest = RequestUtil.buildDispatchRequest(
                CGAPIClustorKeyEnum.getApiName(CGAPIClustorKeyEnum.KEY_API_GET_SLOT.getApiKey()), "{}");
        CGHttpRequestProtocol cgHttpRequestProtocol = ZennoRioService.getService(CGHttpRequestProtocol.class);
        // Without an HTTP protocol the check cannot run, so it is reported as a restart failure
        // right away.
        if (null == cgHttpRequestProtocol) {
            Map<String, Object> params = new HashMap<>();
            params.put("requestProtocol", "protocol is invalid");
            sendRestartFailEvent(params);
            return;
        }
        cgHttpRequestProtocol.asyncRequest(cgHttpRequest, new CGHttpCallBack() {
            @Override
            public void callBack(CGHttpResponse cgHttpResponse) {
                CGQuerySlotResponse response = cgHttpResponse == null ? null : JSONObject.parseObject(cgHttpResponse.dataJson, CGQuerySlotResponse.class);
                // A missing, unparsable or empty result list is a failure; otherwise only the
                // first slot is looked at.
                if (response == null || response.result == null || response.result.size() <= 0) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("response", "response is invalid");
                    sendRestartFailEvent(params);
                    return;
                }
                CGQuerySlotItemObj itemObj = response.result.get(0);
                // A slot without events carries no start or script codes to judge, so this also
                // counts as a failure.
                if (itemObj == null || itemObj.events == null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("response", "CGQuerySlotItemObj  is invalid");
                    sendRestartFailEvent(params);
                    return;
                }

                CGGameEventObj cgGameEventObj = itemObj.events;
                CGDownlinkGameEventData startEvent = cgGameEventObj.startEvent;
                CGDownlinkGameEventData scriptEvent = cgGameEventObj.scriptEvent;

                //清楚缓存的数据
                clearData();

                // The script event is only judged when the start check returns false, which
                // happens only when a new 11001 success is broadcast or the start check throws.
                if (dealResponseGameEventForStart(startEvent)) return;
                if (dealResponseGameEventForScript(scriptEvent)) return;
            }
        });
    }

    /**
     * Returns false only for a newly seen 11001 (success broadcast, code stored). A newly seen
     * 11002 broadcasts failure and returns true. Any other case sends the timeout broadcast 201022
     * and returns true, including a null event, another code, or a repeat of the stored code. For
     * example, 11001 with 11001 already stored gives the timeout broadcast.
     */
    private boolean dealResponseGameEventForStart(CGDownlinkGameEventData startEvent) {
        try {
            //判断startEvent是否可以回调的逻辑：当startEvent  code = 11001，同时定时器里所记录的code 不是 11001
            //当startEvent  code = 11002，同时定时器里所记录的code 不是 11002
            if (startEvent != null && TextUtils.equals("11001", startEvent.code)) {
                if (!TextUtils.equals("11001", GameUtil.getResponseStartCode())) {
                    ZennoRioSDK.sendACGGameEventBroadcast(20, "201020", "游戏启动成功");
                    //更新定时器保存的 code
                    GameUtil.setResponseStartCode("11001");
                    return false;
                }
            } else if (startEvent != null && TextUtils.equals("11002", startEvent.code)) {
                if (!TextUtils.equals("11002", GameUtil
                        .getResponseStartCode())) {
                    ZennoRioSDK.sendACGGameEventBroadcast(20, "201021", "游戏启动失败");
                    //更新定时器保存的 code
                    GameUtil.setResponseStartCode("11002");
                    return true;
                }
            }
            ZennoRioSDK.sendACGGameEventBroadcast(20, "201022", "游戏启动超时");
            return true;
        } catch (Exception e) {
            // A thrown exception is only printed, and the method then returns false, so the script
            // check still runs.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A newly seen 10001 broadcasts success on channels 270 and 20. A newly seen 10002 or 10100
     * broadcasts failure with the code appended and stores that code. Everything else broadcasts
     * timeout on both channels. For example, with "10002" stored, a reply of "10100" still counts
     * as new and is reported.
     */
    private boolean dealResponseGameEventForScript(CGDownlinkGameEventData scriptEvent) {
        try {
            //判断scriptEvent是否可以回调的逻辑：当scriptEvent  code = 10001，同时定时器里所记录的code 不是 10001
            //当scriptEvent  code = 10002或10100，同时定时器里所记录的code 不是 10002或10100
            if (scriptEvent != null && trySendEventCode("10001",
                    GameUtil.getResponseScriptCode(), scriptEvent.code)) {
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2701050", "游戏脚本加载成功");
                ZennoRioSDK.sendACGGameEventBroadcast(20, "201030", "游戏脚本加载成功");
                //更新定时器保存的 code
                GameUtil.setResponseScriptCode("10001");
                return true;
            } else if (scriptEvent != null && (trySendEventCode("10002",
                    GameUtil.getResponseScriptCode(),
                    scriptEvent.code)
                    || trySendEventCode("10100",
                    GameUtil.getResponseScriptCode(),
                    scriptEvent.code))) {
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2701051", "游戏脚本加载失败" + scriptEvent.code);
                ZennoRioSDK.sendACGGameEventBroadcast(20, "201031", "游戏脚本加载失败" + scriptEvent.code);
                //更新定时器保存的 code
                GameUtil.setResponseScriptCode(scriptEvent.code);
                return true;
            }
            ZennoRioSDK.sendACGGameEventBroadcast(270, "2701052", "游戏脚本加载超时");
            ZennoRioSDK.sendACGGameEventBroadcast(20, "201032", "游戏脚本加载超时");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过前提条件进行判断
     *
     * @param event             预发送的事件类型
     * @param responseEventCode 记录值
     * @param scriptEventCode   响应值
     */
    private boolean trySendEventCode(String event, String responseEventCode, String scriptEventCode) {
        // True when the reply code equals the event and the stored code differs; TextUtils.equals
        // accepts nulls, so a null stored code with reply "10001" gives true.
        return TextUtils.equals(event, scriptEventCode) && !TextUtils.equals(event, responseEventCode);
    }
}
