/*
 * Drives game-server reconnection after a disconnect notification arrives on the container event
 * bus. receiveEvent starts a retry cycle, and startRertyGameReconnect schedules one main-thread
 * message, MSG_SEND_CONNECTED_SDK_SERVER, whose handler calls connectedToSdkServer. That call
 * either keeps polling every six seconds while an automatic reconnect waits for the network, or
 * points the game manager at the next untried endpoint and asks the stream plugin to connect. The
 * plugin replies with success or failure events, which either move to another endpoint or end the
 * cycle. clearData resets the shared retry state when a cycle ends, and NetworkStatusReceiver cuts
 * the wait short as soon as Wi-Fi or mobile data comes back.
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.BaseContainerModule;
import com.alibaba.zennorio.sdk.CGContainer;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.dispatch.model.CGQueryEndpointItemObj;
import com.alibaba.zennorio.sdk.dispatch.model.CGQueryEndpointResponse;
import com.alibaba.zennorio.sdk.kubus.CGEvent;
import com.alibaba.zennorio.sdk.kubus.Subscribe;
import com.alibaba.zennorio.sdk.kubus.ThreadMode;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.sdk.utils.RequestUtil;
import com.alibaba.zennorio.service.CGTaskExecutorsService;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.model.CGHttpCallBack;
import com.alibaba.zennorio.service.model.CGHttpRequest;
import com.alibaba.zennorio.service.model.CGHttpResponse;
import com.alibaba.zennorio.service.plugin_protocol.CGStreamEnginPluginProtocol;
import com.alibaba.zennorio.service.plugin_protocol.CGWLinkPluginProtocol;
import com.alibaba.zennorio.service.protocol.CGGlobalUidProtocol;
import com.alibaba.zennorio.service.protocol.CGHttpRequestProtocol;
import com.alibaba.zennorio.service.protocol.CGISVProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 重连模块
 * 当游戏服务器断开的时候进行重连
 * 重连分为几种：即时重连，和手动对点
 * 还有一种：来自于后台切入前台的时候
 * 手动重连可以失败多次，但是要保证用户可以一直点，多次点都会生效。
 * 即时重连不允许失败多次，如果失败了多次，则报错推出
 */
public class CGGameReconnectManager extends BaseContainerModule {
    private static final String TAG = CGGameReconnectManager.class.getSimpleName();

    /**
     * Monitor event names: the first tags the state snapshot reported from each automatic polling
     * round, the second tags the disconnect report.
     */
    private static final String EVENT_KEY_MONITOR_AUTO_RECONNECTED = "monitor_auto_reconnected";
    private static final String EVENT_KEY_DISCONNECT = "disConnectEvent";

    /**
     * 自动重连最大超时 毫秒
     */
    private static final int CONST_RETRY_TIMEOUT = 90 * 1000;
    /**
     * 6s重连一次
     */
    private static final int CONST_RETRY_INTERVA = 6 * 1000;

    /**
     * The counter must exceed this value, so the twelfth failed network check in automatic mode
     * ends the cycle.
     */
    private static final int CONST_MAX_RETRY_TIME = 11;
    /**
     * The single message id used for every scheduled attempt, so removeCallbacksAndMessages(null)
     * cancels any pending attempt at once.
     */
    private static final int MSG_SEND_CONNECTED_SDK_SERVER = 1000;
    /**
     * Dispatch API name passed to RequestUtil when asking for fresh game endpoints.
     */
    public static final String API_NAME_QUERY_GAME_ENDPOINT = "emas.zennorio.gaming.endpoint.query";

    /**
     * Codes carried as the Integer data of a disconnect event; initAutoReconnectedFlag treats
     * codes 1 and 3 as automatic and code 4 as a retry before the first frame.
     */
    public static final int CODE_RECONNECT_AUTORECONNECT = 1;
    public static final int CODE_RECONNECT_MANUAL = 2;
    public static final int CODE_RECONNECT_FROME_BACKGROUND = 3;
    public static final int CODE_RECONNECT_AUTORE_NO_FIRST_DISPLAY = 4;//游戏未进入前，出现了游戏重连的问题

    /**
     * Cleared by game_stop but not by clearData, so it outlives a finished retry cycle.
     */
    private boolean mHasGameInRetryBeforeFirstUIDisplayed = false;//游戏未显示前重连的标识符

    /**
     * Incremented only while automatic mode finds no network, and reset by clearData.
     */
    private int mAutoReconnetedTime = 0;//自动重连的次数
    private boolean mGameInRetryStatus = false;//正在进行重试的标识符。如果是重试，则该状态为true
    private boolean mEnableManualReconnect = false;//启用手动重连  默认false

    /**
     * Set from the event code, then forced to false on the first pass that finds the network up,
     * so later passes walk the endpoints instead of polling.
     */
    private boolean mAutoReconnected;//标志符，如果该次的重连是自动重连，则为true，是手动重连，则为false
    /**
     * Start of the automatic attempt; with a 90 s timeout, a pass 95 000 ms after this stamp fails
     * the cycle.
     */
    private long mAutoReconnectTimestampMills;//进行重连的时间 毫秒单位

    /**
     * Copy-on-write list so the HTTP callback can replace it while the main thread iterates it in
     * allEndpointedConnected.
     */
    private CopyOnWriteArrayList<CGQueryEndpointItemObj> mGameEndpoints = new CopyOnWriteArrayList<>();

    /**
     * Guards register and unRegister against registering or removing the receiver twice.
     */
    private boolean hasRegiseterEvent;

    private NetworkStatusReceiver netStatusReceiver;

    /**
     * Bound to the main looper, so every attempt and every call back into connectedToSdkServer
     * runs on the UI thread.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEND_CONNECTED_SDK_SERVER:
                    LogUtil.i(TAG, " handle MSG_TRY_RE_CONNECT_SERVER: mRetryTime = [" + mAutoReconnetedTime + "]");
                    CGGameEventUtil.submitNetworkAccessAction();
                    // A false result means nothing more can be tried, so the cycle is ended and a
                    // failure is broadcast only when needSendEventMsg allows it.
                    if (!connectedToSdkServer()) {
                        sendRetryFailedEvent(needSendEventMsg(), null);
                    }
                    break;
            }
        }
    };

    /**
     * Subscribing here means the manager gets events as soon as it exists; the network receiver is
     * only created here and starts listening in register.
     */
    public CGGameReconnectManager(CGContainer container) {
        super(container);
        container.mEventBus.register(this);
        netStatusReceiver = new NetworkStatusReceiver(this);
    }

    /**
     * Runs on the main thread for the four notifications below, so it shares its thread with the
     * handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, uris = {"kubus://notification/game_server_disconnect_error",
            "kubus://notification/isv_reconnect_success", "kubus://notification/isv_reconnect_failed",
            "kubus://notification/game_stop"})
    public void receiveEvent(CGEvent event) {
        // Events without a type are dropped before the switch.
        if (event == null || TextUtils.isEmpty(event.type)) {
            return;
        }
        String type = event.type;
        switch (type) {
            case "kubus://notification/game_server_disconnect_error":
                LogUtil.e(TAG, "receiveEvent:  ACGGameServerDisConnectErrorEvent " + " retryTime  " + mAutoReconnetedTime);
                // Must run before the retry starts, because it sets the automatic flag and the
                // timestamp that startRertyGameReconnect checks.
                initAutoReconnectedFlag(event);
                mGameInRetryStatus = true;
                reportDisConnectEvent(event);
                sendRetryBeginEvent();
                // Retries at once when the first UI is already shown; otherwise the delay is 1000
                // ms, because the message id constant is reused as the delay value.
                startRertyGameReconnect(GameUtil.getGameFirstUIDisplayed() ? 0 : MSG_SEND_CONNECTED_SDK_SERVER);
                break;
            case "kubus://notification/isv_reconnect_failed":
                // Passing false only checks for an untried endpoint, without switching the IP; a
                // retry also needs a network interface that reports itself connected.
                boolean hasNotConnectAllEndpoint = !allEndpointedConnected(false) && CGGameEventUtil.isNetworkConnectedWithoutPing(ZennoRioSDK.getCGContext());//没有连接就再连
                LogUtil.e(TAG, "receiveEvent:  try connectServer  hasNotConnectAllEndpoint " + hasNotConnectAllEndpoint);
                // The next handler pass calls allEndpointedConnected(true), which moves the game
                // manager to the next untried endpoint, after 500 ms rather than the 6 s automatic
                // interval.
                if (hasNotConnectAllEndpoint) {
                    LogUtil.e(TAG, "receiveEvent:  try connectServer  hasNotConnectAllEndpoint  enter");
                    //本次连接失败
                    mHandle.sendEmptyMessageDelayed(MSG_SEND_CONNECTED_SDK_SERVER, 500);//这里优化重连时间,直接快速重连
                } else {
                    LogUtil.e(TAG, "receiveEvent:  try connectServer  hasNotConnectAllEndpoint exit mNeedSendFailEvent " + needSendEventMsg());
                    // All endpoints have been tried or the network is down, so the failure data, a
                    // Map for example, becomes the broadcast text.
                    sendRetryFailedEvent(needSendEventMsg(), event.data);
                }
                // Tells the sender whether the failure was taken over here: true while endpoints
                // remain, or once the first UI is shown.
                GameUtil.responseEvent(event, GameUtil.getGameFirstUIDisplayed() || hasNotConnectAllEndpoint);
                break;
            // On success the heartbeat uplink is resumed with an argument of 10 before state is
            // reset.
            case "kubus://notification/isv_reconnect_success":
                //重连成功
                ZennoRioSDK.getCGGameHBManager().continueUplink(10L);
                sendRetrySuccessEvent();
                break;
            case "kubus://notification/game_stop":
                // A stopped game also drops the before-first-display flag, which clearData leaves
                // alone.
                mHasGameInRetryBeforeFirstUIDisplayed = false;
                clearData();
                break;
        }
    }

    /**
     * Reports only when the event carries data, passing the raw reconnect code as _state.
     */
    void reportDisConnectEvent(CGEvent event) {
        if (event != null && event.data != null) {
            Map<String, Object> args = new HashMap<>();
            args.put("event", EVENT_KEY_DISCONNECT);
            args.put("_state", event.data);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null,
                    null, null, null, args);
        }
    }


    /**
     * Synchronized on the manager because the receiver may call it for each connected network in
     * one broadcast.
     */
    private synchronized void startNetworkChangeReConnected() {
        // Acts only while an automatic cycle is still waiting for the network after the first UI
        // is shown; the first pass with network clears mAutoReconnected, so repeated calls become
        // no-ops.
        if (GameUtil.getGameFirstUIDisplayed() && mGameInRetryStatus && mAutoReconnected) {
            LogUtil.e(TAG, "startNetworkChangeReConnected ：：：：  " + System.currentTimeMillis());
            // Drops the pending 6 s poll so the attempt starts right away.
            mHandle.removeCallbacksAndMessages(null);
            startRertyGameReconnect(0);
        }
    }

    /**
     * Central step of a cycle: it decides between failing on timeout, fetching endpoints when the
     * network is up, or counting a missed network check, and then always schedules the handler
     * message unless it failed.
     */
    void startRertyGameReconnect(int delayTimeMills) {
        // With no endpoint list, the game manager's current IP becomes the only candidate, so at
        // least one connect attempt can be made.
        if (mGameEndpoints.isEmpty()) {//如果请求地址的接口失败 直接重新连接当前地址 进行处理
            addCurrentIPToEndPoints();
        }
        // The 90 s limit applies only while the automatic flag is still set, that is, before any
        // pass has seen the network.
        if (mAutoReconnected && System.currentTimeMillis() - mAutoReconnectTimestampMills >= CONST_RETRY_TIMEOUT) {//自动重连的话 判断时间
            sendRetryFailedEvent(true, null);
        } else {
            if (CGGameEventUtil.isNetworkConnectedWithoutPing(ZennoRioSDK.getCGContext())) {
                LogUtil.e(TAG, "startGameRetryConnect() ：：：: isNetworkConnected   true  >>>>> ");
                // Cancels older scheduled attempts so that only one message is pending.
                mHandle.removeCallbacksAndMessages(null);
                // From here on connectedToSdkServer walks the endpoints instead of polling again.
                mAutoReconnected = false;//用以做完第一次之后 2次以上都为false
                // Direct connection skips the endpoint query and retries with the list as it
                // stands.
                if (ZennoRioSDK.isDirectConnection()) {
                    mHandle.sendEmptyMessageDelayed(MSG_SEND_CONNECTED_SDK_SERVER, delayTimeMills);
                } else {
                    // The message is sent in the callback even when the response is null or
                    // unparsable, so a failed query falls back to the existing list.
                    queryGameEndpoint(new CGHttpCallBack() {
                        @Override
                        public void callBack(CGHttpResponse cgHttpResponse) {
                            LogUtil.e("queryGameEndpoint::::" ,"cgHttpResponse:"+ JSON.toJSONString(cgHttpResponse));
                            if (cgHttpResponse != null) {
                                try {
                                    CGQueryEndpointResponse cgQueryGameEndpointResponses = JSONObject.parseObject(cgHttpResponse.dataJson, CGQueryEndpointResponse.class);
                                    // The stored list is replaced only when the response carries
                                    // at least one IP; an empty answer keeps the previous
                                    // candidates.
                                    if (cgQueryGameEndpointResponses != null && cgQueryGameEndpointResponses.ips != null && !cgQueryGameEndpointResponses.ips.isEmpty()) {
                                        mGameEndpoints.clear();
                                        mGameEndpoints.addAll(cgQueryGameEndpointResponses.ips);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            mHandle.sendEmptyMessageDelayed(MSG_SEND_CONNECTED_SDK_SERVER, delayTimeMills);
                        }
                    });
                }
            } else {
                LogUtil.e(TAG, "startGameRetryConnect() ：：：: isNetworkConnected   false  >>>>> ");
                // Only automatic cycles count missed network checks; a manual cycle keeps retrying
                // at the given delay without a limit.
                if (mAutoReconnected) {
                    mAutoReconnetedTime++;
                    // Trace from t=0: the disconnect pass makes the count 1, the handler pass 2,
                    // then each 6 s poll adds one, so the count reaches 12 after about 60 s and
                    // the cycle ends before the 90 s timeout.
                    if (isRetryMaxLimit()) {
                        sendRetryFailedEvent(true, null);
                        // After the failure broadcast the game is stopped and SDK game data
                        // cleared, and the method returns without scheduling another attempt.
                        if (ZennoRioSDK.checkValidCGGameManager()) {
                            ZennoRioSDK.getCGGameManager().stop();//消息发了 需要将游戏关闭 清空所有状态
                        }
                        ZennoRioSDK.clearGameData();
                        return;
                    }
                }
                // Polls again at the given delay; with delay 6000 the handler calls back in 6 s.
                mHandle.sendEmptyMessageDelayed(MSG_SEND_CONNECTED_SDK_SERVER, delayTimeMills);
            }
        }
    }

    /**
     * The entry starts as untried, so allEndpointedConnected(true) will select it once.
     */
    private void addCurrentIPToEndPoints() {
        CGQueryEndpointItemObj cgQueryGameEndpointItemObj = new CGQueryEndpointItemObj();
        cgQueryGameEndpointItemObj.hasConneted = false;
        cgQueryGameEndpointItemObj.ip = ZennoRioSDK.getCGGameManager().getIP();
        mGameEndpoints.clear();
        mGameEndpoints.add(cgQueryGameEndpointItemObj);
    }

    /**
     * Non-Integer data leaves all three fields as the previous cycle left them.
     */
    void initAutoReconnectedFlag(CGEvent ongAmeDisconnectEvent) {
        if (ongAmeDisconnectEvent.data instanceof Integer) {
            Integer type = (Integer) ongAmeDisconnectEvent.data;
            // Codes 1 and 3 are automatic; code 2 from retryConnectServer and code 4 go straight
            // to the endpoint walk.
            mAutoReconnected = type == CODE_RECONNECT_AUTORECONNECT || type == CODE_RECONNECT_FROME_BACKGROUND;
            mAutoReconnectTimestampMills = System.currentTimeMillis();
            // Cleared again when a later disconnect carries any other code.
            mHasGameInRetryBeforeFirstUIDisplayed = type == CODE_RECONNECT_AUTORE_NO_FIRST_DISPLAY;
        }
    }

    /**
     * Broadcasts are only sent for a cycle that is running once the first UI is shown; clearData
     * resets mGameInRetryStatus, so callers must read this before clearing.
     */
    boolean needSendEventMsg() {
        return mGameInRetryStatus && GameUtil.getGameFirstUIDisplayed();
    }

    /**
     * 超出最大重试次数的话 会发送重连失败
     */
    boolean isRetryMaxLimit() {
        // With a maximum of 11, a count of 11 still retries and 12 fails.
        return mAutoReconnetedTime > CONST_MAX_RETRY_TIME;//初期都是自动重连 但是最多拦截11次 之后就不拦截了
    }

    /**
     * Returns false as soon as it finds an entry with a non-empty IP that has not been tried, and
     * true for an empty list or when none is left; null or blank entries are skipped.
     */
    boolean allEndpointedConnected(boolean needConnect) {
        LogUtil.e(TAG, "allEndpointedConnected() isEmpty = [" + mGameEndpoints.isEmpty() + "]");
        if (!mGameEndpoints.isEmpty()) {
            for (CGQueryEndpointItemObj cgQueryGameEndpointItemObj : mGameEndpoints) {
                if (cgQueryGameEndpointItemObj != null && !TextUtils.isEmpty(cgQueryGameEndpointItemObj.ip) && !cgQueryGameEndpointItemObj.hasConneted) {
                    // Only the first untried entry is switched to and marked per call, so each
                    // handler pass tries one endpoint.
                    if (needConnect) {
                        LogUtil.e(TAG, "allEndpointedConnected:  try connectServer allEndpointedConnected original  ip  " + ZennoRioSDK.getCGGameManager().getIP());
                        ZennoRioSDK.getCGGameManager().setIP(cgQueryGameEndpointItemObj.ip);
                        cgQueryGameEndpointItemObj.hasConneted = true;
                        LogUtil.e(TAG, "allEndpointedConnected:  try connectServer allEndpointedConnected with  ip  " + ZennoRioSDK.getCGGameManager().getIP());
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true when a connect has been started or the automatic poll rescheduled, and false
     * when the caller should end the cycle as failed.
     */
    boolean connectedToSdkServer() {
        // While waiting for network in automatic mode, each pass only logs a state snapshot and
        // loops back into startRertyGameReconnect after 6 s.
        if (mAutoReconnected) {
            LogUtil.e(TAG, "connectedToSdkServer  ：：： try connectServer " + "isEmpty = [" + mGameEndpoints.isEmpty() + "]");
            sendAutoReconnectedEvent();
            startRertyGameReconnect(CONST_RETRY_INTERVA);
            return true;
        } else if (allEndpointedConnected(true)) {
            LogUtil.e(TAG, "connectedToSdkServer  ：：： try connectServer " + "allEndpointedConnected ");
            return false;
        } else if (!ZennoRioSDK.checkValidCGGameManager()) {
            LogUtil.e(TAG, "connectedToSdkServer  ：：：  try connectServer CGGameManager is null ");
            return false;
        } else {
            String ip = ZennoRioSDK.getCGGameManager().getIP();
            int port = ZennoRioSDK.getCGGameManager().getPort();
            int connectType = ZennoRioSDK.getCGGameManager().getConnectType();
            String gameToken = ZennoRioSDK.getCGGameManager().getGameToken();
            int enginType = ZennoRioSDK.getCGGameManager().getIsvType();
            // The ISV service is only checked to be registered; the connect goes through the
            // plugin chosen by engine type.
            CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
            if (cgISVProtocol == null) {
                LogUtil.e(TAG, "connectedToSdkServer  ：：： try connectServer " + "unregister CGISVProtocol");
                return false;
            }
            // An IP, a game token and a positive port are all required; any missing one fails the
            // cycle.
            if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(gameToken) && port > 0) {
                LogUtil.e(TAG, "connectedToSdkServer  ：：： try connectServer " + "ip  " + ip);
                CGGlobalUidProtocol cgGlobalUidProtocol = ZennoRioService.getService(CGGlobalUidProtocol.class);
                // A missing UID service yields an empty UID instead of aborting.
                String globalUid = cgGlobalUidProtocol == null ? "" : cgGlobalUidProtocol.getGlobalUid();
                // Engine type 2 uses the WLink plugin; types 1 and 5 share the stream engine
                // plugin; any other type fails.
                switch (enginType) {
                    case 2:
                        // Codec method 2 maps to 21 and anything else to 18; with the
                        // decoder-change flag the value swaps, so method 2 with the flag gives 18.
                        int videoCodecMethod = 2 == GameUtil.getCodecMethod() ? 21 : 18;
                        //修改解码器时在两种解码方式之间切换
                        if (GameUtil.getModifyGameDecoder()) {
                            videoCodecMethod = videoCodecMethod == 21 ? 18 : 21;
                        }
                        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
                        if (cgWLinkPluginProtocol == null) {
                            LogUtil.e(TAG, "connectedToSdkServer:  try connectServer " + " engin cgISVProtocol unregister");
                            return false;
                        }
                        // WLink takes the connect type from the game manager, while the stream
                        // engine branch below takes it from GameUtil; 5000 is the last argument in
                        // both.
                        cgWLinkPluginProtocol.connectServer(ip, port, connectType, gameToken, globalUid, videoCodecMethod, 5000);
                        break;
                    case 1:
                    case 5:
                        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
                        if (cgStreamEnginPluginProtocol == null) {
                            LogUtil.e(TAG, "connectedToSdkServer  ：：： try connectServer " + " engin cgStreamEnginPluginProtocol unregister");
                            return false;
                        }
                        // Same codec choice and swap as the WLink branch.
                        videoCodecMethod = 2 == GameUtil.getCodecMethod() ? 21 : 18;
                        if (GameUtil.getModifyGameDecoder()) {
                            videoCodecMethod = videoCodecMethod == 21 ? 18 : 21;
                        }
                        cgStreamEnginPluginProtocol.connectServer(ip, port, GameUtil.getGameConnectType(), gameToken, globalUid, videoCodecMethod, 5000);
                        break;
                    default:
                        LogUtil.e(TAG, "connectedToSdkServer  ：：： try connectServer " + "no engin can use check isvtype please");
                        return false;
                }
                return true;
            } else {
                LogUtil.e(TAG, "connectedToSdkServer  ：：： " + " try connectServer params is not avalible");
                return false;
            }
        }
    }

    /**
     * Not broadcast before the first UI is shown or when automatic reconnect in game is disabled.
     */
    void sendRetryBeginEvent() {
        if (GameUtil.getGameFirstUIDisplayed() && !GameUtil.getDisableAutoReConnectInGame()) {
            ZennoRioSDK.sendACGGameEventBroadcast(220, "2201010", "网络断开，游戏进入重连状态");
        }
    }

    /**
     * Always clears the cycle state, even when no broadcast is sent; a Map payload is sent as JSON
     * text, anything else as the default message.
     */
    void sendRetryFailedEvent(boolean needSendEvent, Object data) {
        if (needSendEvent) {
            ZennoRioSDK.sendACGGameEventBroadcast(250, "2501010",
                    data instanceof Map ? JSON.toJSONString(data) : "游戏重连失败");
        }
        //断开重连没有处理过多的逻辑 只需要把内容清空就好
        clearData();
    }

    /**
     * Manual reconnect is turned off again after any success, so retryConnectServer ignores calls
     * until it is enabled anew.
     */
    void sendRetrySuccessEvent() {
        mEnableManualReconnect = false;//重连成功之后 应该不需要手动重连
        // Checked before clearData at the end, which would reset the retry flag.
        if (needSendEventMsg()) {
            ZennoRioSDK.sendACGGameEventBroadcast(230, "2301010", "游戏重连成功");
        }

        // Reports the address that finally worked, which may be a dispatched endpoint rather than
        // the first IP.
        if (ZennoRioSDK.checkValidCGGameManager()) {
            String ip = ZennoRioSDK.getCGGameManager().getIP();
            int port = ZennoRioSDK.getCGGameManager().getPort();
            Map<String, String> parmas = new HashMap<>(2);
            parmas.put("ip", ip);
            parmas.put("port", String.valueOf(port));//上报event
            CGGameEventUtil.reportISVEvent("changeNet", "connect", null,
                    null, null, parmas);
        }

        clearData();
    }


    /**
     * Lets the game start a manual cycle by posting the same disconnect notification with code 2
     * through the event bus.
     */
    public void retryConnectServer() {
        if (!ZennoRioSDK.checkValidCGEventBus()) {
            return;
        }
        //游戏内部可以选择进行手动重连，如果游戏没有UI进入，则游戏不能手动重连（首帧显示）
        if (!mGameInRetryStatus && GameUtil.getDisableAutoReConnectInGame() && GameUtil.getGameFirstUIDisplayed() && mEnableManualReconnect) {
            CGEvent cgEvent = new CGEvent();
            cgEvent.type = "kubus://notification/game_server_disconnect_error";
            cgEvent.data = CODE_RECONNECT_MANUAL;
            ZennoRioSDK.getCGEventBus().post(cgEvent);
        }
    }

    /**
     * 是否正处于重试状态中
     */
    public boolean isInRetryConnectGameStatus() {
        return mGameInRetryStatus;
    }

    /**
     * Lets callers tell whether a retry with code 4 happened before the first UI appeared.
     */
    public boolean hasGameInRetryBeforeFirstUIDisplayed() {
        return this.mHasGameInRetryBeforeFirstUIDisplayed;
    }

    public void setEnableManualReconnect(boolean enableManualReconnect) {
        this.mEnableManualReconnect = enableManualReconnect;
    }

    /**
     * Unsubscribes before clearing, so no later event restarts a cycle; the network receiver is
     * removed only by unRegister.
     */
    public void destroy() {
        if (ZennoRioSDK.checkValidCGEventBus()) {
            ZennoRioSDK.getCGEventBus().unregister(this);
        }
        clearData();
    }

    /**
     * Resets the per-cycle state and cancels pending attempts; the manual-reconnect switch and the
     * before-first-display flag are kept.
     */
    public void clearData() {
        mAutoReconnetedTime = 0;
        mHandle.removeCallbacksAndMessages(null);
        mGameInRetryStatus = false;
        mGameEndpoints.clear();
        mAutoReconnected = false;
        mAutoReconnectTimestampMills = 0;
    }

    /**
     * Builds the dispatch query from the game session, global UID and mixed game ID, with an empty
     * RTT list, and sends it asynchronously.
     */
    void queryGameEndpoint(CGHttpCallBack cgHttpCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("gameSession", GameUtil.getGameSession());
        CGGlobalUidProtocol cgGlobalUidProtocol = ZennoRioService.getService(CGGlobalUidProtocol.class);
        params.put("mixUserId", cgGlobalUidProtocol == null ? "" : cgGlobalUidProtocol.getGlobalUid());
        params.put("mixGameId", GameUtil.getMixGameId());
        params.put("rtt", "[]");

        CGHttpRequest cgHttpRequest = RequestUtil.buildDispatchRequest(API_NAME_QUERY_GAME_ENDPOINT, new JSONObject(params).toString());
        LogUtil.e("queryGameEndpoint::::" ,"cgHttpRequest:"+ JSON.toJSONString(cgHttpRequest));
        // Sets the chain type on the built request before it is sent.
        cgHttpRequest.chainType = "10";
        CGHttpRequestProtocol cgHttpRequestProtocol = ZennoRioService.getService(CGHttpRequestProtocol.class);
        cgHttpRequestProtocol.asyncRequest(cgHttpRequest, cgHttpCallBack);
    }

    /**
     * Static class holding the manager through a WeakReference, so a registered receiver does not
     * keep the manager reachable.
     */
    public static class NetworkStatusReceiver extends BroadcastReceiver {
        /**
         * Set by register because registering for the sticky connectivity broadcast delivers the
         * current state at once; that first delivery is dropped.
         */
        private boolean skipNextChange = false;
        private WeakReference<CGGameReconnectManager> managerRef;


        public NetworkStatusReceiver(CGGameReconnectManager manager) {
            managerRef = new WeakReference<>(manager);
        }


        /**
         * Any exception is caught and printed, so a bad broadcast never reaches the system
         * receiver.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The first intent after register falls to the else branch, which only resets the
                // skip flag.
                if (intent != null && !TextUtils.isEmpty(intent.getAction()) && !skipNextChange) {
                    if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
                        // Before API 21, only the Wi-Fi and mobile NetworkInfo are checked; later
                        // versions walk every network.
                        if (android.os.Build.VERSION.SDK_INT < 21) {
                            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);;
                            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                            if (wifiInfo.isConnected() || mobileInfo.isConnected()) {
                                if (managerRef != null && managerRef.get() != null) {
                                    managerRef.get().startNetworkChangeReConnected();
                                }
                            }
                        } else {
                            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            Network[] networksArray = cm.getAllNetworks();
                            if (networksArray != null) {
                                for (Network network : networksArray) {
                                     NetworkInfo networkInfo = cm.getNetworkInfo(network);
                                    // A manager call is made for each connected Wi-Fi or mobile
                                    // network; after the first restarts a cycle, the guard in
                                    // startNetworkChangeReConnected stops the rest.
                                    if (networkInfo != null  && networkInfo.isConnected() ) {
                                        switch (networkInfo.getType()){
                                            case ConnectivityManager.TYPE_WIFI:
                                            case ConnectivityManager.TYPE_MOBILE:
                                                if (managerRef != null && managerRef.get() != null) {
                                                    managerRef.get().startNetworkChangeReConnected();
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Flips true to false, so exactly one broadcast is skipped after each
                    // register.
                    if (skipNextChange) {
                        skipNextChange = !skipNextChange;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        public void setSkipNextChange(boolean skipNextChange) {
            this.skipNextChange = skipNextChange;
        }
    }

    /**
     * Arms the skip flag before registering, so the state delivered at once does not restart a
     * cycle.
     */
    public void register() {
        try {
            if (ZennoRioSDK.checkValidContext() && !hasRegiseterEvent && netStatusReceiver != null) {
                hasRegiseterEvent = true;
                netStatusReceiver.setSkipNextChange(true);
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                ZennoRioSDK.getCGContext().registerReceiver(netStatusReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is cleared before unregistering, so an exception from the context still leaves a
     * later register possible.
     */
    public void unRegister() {
        try {
            if (ZennoRioSDK.checkValidContext() && netStatusReceiver != null && hasRegiseterEvent) {
                hasRegiseterEvent = false;
                ZennoRioSDK.getCGContext().unregisterReceiver(netStatusReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the bitrate through the SDK with -1, -1 only when a positive bitrate is set and both
     * the context and game manager are valid.
     */
    public void resetBitrate() {
        if (GameUtil.getBitrate() > 0  && ZennoRioSDK.checkValidContext() && ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.setBitrate(ZennoRioSDK.getCGContext(), -1, -1);
        }
    }



    /**
     * Captures the retry state when it is built, so the report shows the values at that moment
     * even if clearData runs before it executes.
     */
    public static class AutoReconnectMoitoreEvent implements Runnable {
        private Map<String, Object> args = new HashMap<>();

        public AutoReconnectMoitoreEvent(boolean mAutoReconnected, int mAutoReconnetedTime, boolean mGameInRetryStatus, long mAutoReconnectTimestampMills, long l) {
            args.put("autoReconnected", mAutoReconnected);
            args.put("autoReconnetedTime", mAutoReconnetedTime);
            args.put("gameInRetryStatus", mGameInRetryStatus);
            args.put("autoReconnectTimestampMills", mAutoReconnectTimestampMills);
            args.put("currentTimeMillis", l);
        }

        @Override
        public void run() {
            // Runs on the task executor, keeping monitor reporting off the main-thread retry loop.
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", EVENT_KEY_MONITOR_AUTO_RECONNECTED, null,
                    null, null, args);
        }
    }

    /**
     * Called once per automatic polling pass, with the time of the pass as the last value.
     */
    private void sendAutoReconnectedEvent() {
        CGTaskExecutorsService.getInstance().submit(new AutoReconnectMoitoreEvent(mAutoReconnected, mAutoReconnetedTime, mGameInRetryStatus, mAutoReconnectTimestampMills, System.currentTimeMillis()));
    }
}
