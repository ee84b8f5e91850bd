/*
 * Static entry point to the cloud-game client: init builds one process-wide CGContainer that owns
 * every manager, starts network-change listening, registers the HID monitor adapter, asks for the
 * global config and region list, and checks H265 support. Each other call reads a manager from
 * that container through a getter that returns null when no container exists, so calls made before
 * init or after destroy quietly do nothing. A session runs prepare, then start, then the input,
 * bitrate and stop calls. prepare stops any running dispatch, copies the prepare object into
 * GameUtil, then either loads the direct-connection plugin or requests dispatch. The deal* methods
 * feed JS-bridge script results into the same managers.
 */
package com.alibaba.zennorio.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.widget.FrameLayout;

import com.alibaba.zennorio.base.analytics.CGAnalyticsService;
import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.adapter.model.CGDownlinkReceiveBaseData;
import com.alibaba.zennorio.sdk.apiconfig.CGApiConfigManager;
import com.alibaba.zennorio.sdk.broadcast.CGBroadcastManager;
import com.alibaba.zennorio.sdk.config.CGGlobalConfigManager;
import com.alibaba.zennorio.sdk.config.model.CGQureyConfigResponse;
import com.alibaba.zennorio.sdk.dispatch.CGDispatchManager;
import com.alibaba.zennorio.sdk.event.CGEventManager;
import com.alibaba.zennorio.sdk.game.CGGameManager;
import com.alibaba.zennorio.sdk.game.adapter.CGHIDMonitorAdapter;
import com.alibaba.zennorio.sdk.heartbeat.CGGameHBManager;
import com.alibaba.zennorio.sdk.jsbridge.CGJSBridgeManager;
import com.alibaba.zennorio.sdk.kubus.CGEvent;
import com.alibaba.zennorio.sdk.kubus.EventBus;
import com.alibaba.zennorio.sdk.monitor.EventMonitorHelper;
import com.alibaba.zennorio.sdk.network.CGGameReconnectManager;
import com.alibaba.zennorio.sdk.network.CGNetWorkManager;
import com.alibaba.zennorio.sdk.network.CGPingManager;
import com.alibaba.zennorio.sdk.network.CGRegionListManager;
import com.alibaba.zennorio.sdk.restart.CGGameRestartManager;
import com.alibaba.zennorio.sdk.strategy.CGBitrateStrategyManager;
import com.alibaba.zennorio.sdk.utils.EncryUtil;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.sdk.utils.TLogUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGGameCorePrepareObj;
import com.alibaba.zennorio.service.model.CGGameCoreRestartObj;
import com.alibaba.zennorio.service.model.CGHid;
import com.alibaba.zennorio.service.model.CGJSMethodInfo;
import com.alibaba.zennorio.service.model.CGKeyboardEventObj;
import com.alibaba.zennorio.service.model.CGMouseEventObj;
import com.alibaba.zennorio.service.plugin_protocol.CGStreamEnginPluginProtocol;
import com.alibaba.zennorio.service.protocol.CGAppContextProtocol;
import com.alibaba.zennorio.service.protocol.CGGlobalUidProtocol;
import com.alibaba.zennorio.service.protocol.CGHIDMonitorProtocol;
import com.alibaba.zennorio.service.protocol.CGKeepAliveProtocol;
import com.alibaba.zennorio.service.protocol.CGSystemInfoProtocol;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class ZennoRioSDK {
    public static final String TAG = "ZennoRioSDK";


    /**
     * Holds every manager the getters below return; null before init and after destroy, which is
     * what makes the checkValid and checkInvalid helpers report false or true.
     */
    private static CGContainer mCGContainer;

    /**
     * Makes init run its setup once until destroy clears it; it is set only as the last step of
     * init.
     */
    private static boolean isInitSdk = false;

    /**
     * Wall-clock milliseconds taken at the first init; reportApiStat sends it with each API stat,
     * so a prepare made before init reports 0.
     */
    private static long mSDKInitTime;

    /**
     * Assigned only when prepare receives a non-null extraParams map, so it keeps the previous
     * value otherwise; read at the end of preSetGamePrepareParams and by isDirectConnection.
     */
    private static boolean mIsDirectConnection = false;

    /**
     * 5 * 1000 = 5000, passed as the last argument of every start overload below.
     */
    public final static int CONNECT_OVERTIME = 5 * 1000;


    /**
     * Pass-through to the ZennoRioService registry, keyed by class; getAdapter returns whatever
     * was registered for that class, the same lookup this class uses for its protocol services.
     */
    public static void registerAdapter(Class tClass, Object adapter) {
        ZennoRioService.registerService(tClass, adapter);
    }

    public static void unRegisterAdapter(Class tClass) {
        ZennoRioService.unRegisterService(tClass);
    }

    public static <T> T getAdapter(Class<T> tClass) {
        return ZennoRioService.getService(tClass);
    }

    /**
     * 初始化SDK：创建容器，请求全局配置和region列表，检测H265支持
     *
     * @param context android Context
     */
    public static void init(Context context) {
        // Logged before the guard, so repeated init calls still show up with isInitSdk:true.
        TLogUtil.logi(TAG, "init "
                + " isInitSdk:" + isInitSdk);

        if (!isInitSdk) {
            mSDKInitTime = System.currentTimeMillis();

            // Must come before the manager calls below, which call methods on the getter results
            // without null checks and need the container to exist.
            mCGContainer = new CGContainer(context);
            // 监听网络变化
            CGNetWorkManager.getInstance().init();

            // Registered on each init that passes the guard, so the registry gets a fresh adapter
            // after a destroy and re-init.
            ZennoRioService.registerService(CGHIDMonitorProtocol.class, new CGHIDMonitorAdapter());

            //请求全局配置
            getCGGlobalConfigManager().requestQueryconfig();

            //请求所有可用region
            getCGRegionManager().requestRegionList("", false);
            //检测当前设备是否支持h265
            getCGGameManager().checkDeviceSupportH265();
            // Set only after every step ran; if any step throws, the flag stays false and the next
            // init builds a new container.
            isInitSdk = true;
        }
    }


    /**
     * Each checkValid helper is true only when the container exists and the matching manager field
     * is non-null.
     */
    public static boolean checkValidCGDispatchManager() {
        return getCGDispatchManager() != null;
    }

    public static boolean checkValidCGRegionManager() {
        return getCGRegionManager() != null;
    }

    public static boolean checkValidCGGameHBManager() {
        return getCGGameHBManager() != null;
    }

    public static boolean checkValidCGGlobalConfigManager() {
        return getCGGlobalConfigManager() != null;
    }


    public static boolean checkValidCGGameRestartManager() {
        return getCGGameRestartManager() != null;
    }

    /**
     * Null when no container exists.
     */
    public static FrameLayout getContainerView() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().getContainerView();
    }

    /**
     * The three start overloads differ only in the render target handed to the game manager;
     * without a game manager they do nothing and give no error.
     */
    public static void start(Context context, FrameLayout frameLayout, SurfaceTexture surfaceTexture) {
        TLogUtil.logi(TAG, "setContainerView with surfaceTexture");
        if (checkValidCGGameManager()) {
            getCGGameManager().start(context, frameLayout, surfaceTexture, CONNECT_OVERTIME);
        }
    }

    public static void start(Context context, FrameLayout frameLayout, Surface surface) {
        TLogUtil.logi(TAG, "setContainerView with surface");
        if (checkValidCGGameManager()) {
            getCGGameManager().start(context, frameLayout, surface, CONNECT_OVERTIME);
        }
    }

    public static void start(Context context, FrameLayout frameLayout) {
        TLogUtil.logi(TAG, "setContainerView with context");
        if (checkValidCGGameManager()) {
            getCGGameManager().start(context, frameLayout, CONNECT_OVERTIME);
        }
    }

    /**
     * Bookkeeping runs first: the API stat, the network access action, allowing direct launch and
     * re-requesting regions. The session work waits in the callback until the dispatch manager
     * reports it is ready to start.
     */
    public static void prepare(final CGGameCorePrepareObj obj) {
        reportApiStat("serviceStart");
        TLogUtil.logi(TAG, "prepare");

        CGGameEventUtil.submitNetworkAccessAction();

        if (checkValidCGDispatchManager()) {
            getCGDispatchManager().setCanDirectLaunchGame(true);
        }

        //region列表未全部请求成功时重新请求
        if (checkValidCGRegionManager()) {
            // A full region list is only re-requested when the earlier request did not get every
            // region, so repeated prepares don't refetch a complete list.
            if (!getCGRegionManager().isAllReginSuccess()) {
                getCGRegionManager().requestRegionList("", false);
            }
        }

        // Passes the callback with force flag false; without a dispatch manager stopDispatch never
        // calls onReadyToStart, so prepare stops here.
        stopDispatch(new CGDispatchManager.StopCallback() {
            @Override
            public void onReadyToStart() {
                // Resets the previous game's data through the container without reporting it,
                // before the new parameters are written into GameUtil.
                clearGameDataWithoutReport();
                // True means direct connection was handled (dealDriectConnection always returns
                // true), so no dispatch request is made.
                if (preSetGamePrepareParams(obj)) {
                    return;
                }

                if (checkValidCGDispatchManager()) {
                    getCGDispatchManager().requestDispatch(true);
                } else {
                    LogUtil.e(TAG, "readyToStart: prepare failed");
                }
            }
        });
    }

    /**
     * 释放资源
     */
    public static void destroy() {
        // Nothing to release when there is no container or init has not run.
        if (checkInvalidCGContainer() || !isInitSdk) {
            return;
        }
        TLogUtil.logi(TAG, "destroy");
        // The container is released before the network manager, and the static fields are cleared
        // last so a later init rebuilds everything.
        getCGContainer().destroy();
        CGNetWorkManager.getInstance().destroy();
        mCGContainer = null;
        isInitSdk = false;
    }

    //--------------------游戏控制类------------------------------------
    public static void serviceStop() {
        // Stops the game and posts game_stop on the event bus; unlike clientStop it does not clear
        // game data, and the event needs both the heartbeat manager and the event bus.
        TLogUtil.logi(TAG, "serviceStop");
        if (checkValidCGGameManager()) {
            getCGGameManager().stop();
        }
        if (checkValidCGGameHBManager() && checkValidCGEventBus()) {
            CGEvent cgEvent = new CGEvent();
            cgEvent.type = "kubus://notification/game_stop";
            getCGEventBus().post(cgEvent);
        }
    }

    /**
     * Stops the game and then clears game data through the reporting path, in contrast to the
     * WithoutReport variant that prepare uses.
     */
    public static void clientStop() {
        TLogUtil.logi(TAG, "clientStop");
        if (checkValidCGGameManager()) {
            getCGGameManager().stop();
        }
        clearGameData();
    }

    public static void servicePause() {
        TLogUtil.logi(TAG, "servicePause");
        if (checkValidCGGameManager()) {
            getCGGameManager().pause();
        }
    }

    public static void serviceResume() {
        TLogUtil.logi(TAG, "serviceResume");
        if (checkValidCGGameManager()) {
            getCGGameManager().resume();
        }
    }

    /**
     * Returns -1 when there is no game manager, else the game manager's result.
     */
    public static int customRegisterGamepad() {
        TLogUtil.logi(TAG, "customRegisterGamepad");
        if (checkValidCGGameManager()) {
            return getCGGameManager().customRegisterGamepad();
        }
        return -1;
    }

    public static void customUnregisterGamepad(int index) {
        if (checkValidCGGameManager()) {
            getCGGameManager().customUnregisterGamepad(index);
        }
    }

    /**
     * Same null guard as checkValidCGGameManager, written out inline.
     */
    public static void serviceSendCommand(String commandCode) {
        if (getCGGameManager() != null) {
            getCGGameManager().serviceSendCommand(commandCode);
        }
    }

    public static void setReceiveDateTime(Context context, int time) {
        if (getCGGameManager() != null) {
            getCGGameManager().setReceiveDateTime(context, time);
        }
    }
    /**
     * GameUtil is updated even without a container; only the event needs the bus. Example: bitrate
     * 0, adaption 2 keeps the stored bitrate and adaption and sends GameUtil.getBitrate(); bitrate
     * 8000, adaption 1 stores 8000 as the temp bitrate, turns adaption on and sends 8000.
     */
    public static void setBitrate(Context context, int bitrate, int adaption) {
        if (bitrate >0){
            GameUtil.setTempBitrate(bitrate);
        }
        // Only 0 and 1 change adaption; any other value leaves the current setting.
        if (adaption ==0){
            GameUtil.setBitrateAdaption(false);
        }else if (adaption ==1){
            GameUtil.setBitrateAdaption(true);
        }

        CGEvent cgEvent = new CGEvent();
        cgEvent.type = "kubus://notification/game_setting_bitrate";
        cgEvent.data = bitrate<=0?GameUtil.getBitrate():bitrate;
        if (checkValidCGEventBus()){
            getCGEventBus().post(cgEvent);
        }


    }

    public static void sendDataToGame(byte[] data){
        if (getCGGameManager() != null) {
            getCGGameManager().sendDataToGame(data);
        }
    }

    /**
     * The custom and default input methods all hand the event object straight to the game manager
     * and drop it when there is none.
     */
    public static void customGamepadEvent(CGCustomGamepadEventObj cgHIDCustomGamePadEventObj) {
        if (checkValidCGGameManager()) {
            getCGGameManager().customGamepadEvent(cgHIDCustomGamePadEventObj);
        }
    }

    public static void customKeyboardEvent(CGKeyboardEventObj cgKeyboardEventObj) {
        if (checkValidCGGameManager()) {
            getCGGameManager().customKeyboardEvent(cgKeyboardEventObj);
        }
    }

    public static void customMouseEvent(CGMouseEventObj cgMouseEventObj) {
        if (checkValidCGGameManager()) {
            getCGGameManager().customMouseEvent(cgMouseEventObj);
        }
    }

    public static void defaultMouseEvent(CGMouseEventObj obj) {
        if (checkValidCGGameManager()) {
            getCGGameManager().defaultMouseEvent(obj);
        }
    }

    public static void defaultKeyboardEvent(CGKeyboardEventObj cgKeyboardEventObj) {
        if (checkValidCGGameManager()) {
            getCGGameManager().defaultKeyboardEvent(cgKeyboardEventObj);
        }
    }

    public static void defaultTouchEvent(MotionEvent event) {
        if (checkValidCGGameManager()) {
            getCGGameManager().defaultTouchEvent(event);
        }
    }

    /**
     * 鼠标、键盘、手柄、触屏发送到服务端开关
     *
     * @param key key值，请使用CGHid接口
     * @return 是否设置成功
     */
    public static boolean setHidConfig(String key, boolean state) {
        // Matches key against each CGHid description; an unknown or null key returns false. A
        // matched key returns true only when a game manager took the value.
        if (CGHid.HID_VIRTUAL.getDesc().equals(key)) {
            return setVirtualGamePadEnabled(state);
        } else if (CGHid.HID_TOUCH.getDesc().equals(key)) {
            return setTouchEventEnabled(state);
        } else if (CGHid.HID_PHYSICAL.getDesc().equals(key)) {
            return setPhysicalGamePadEnabled(state);
        } else if (CGHid.HID_MOUSE.getDesc().equals(key)) {
            return setMouseEventEnabled(state);
        } else if (CGHid.HID_KEYBOARD.getDesc().equals(key)) {
            return setKeyboardEventEnabled(state);
        }
        return false;
    }

    /**
     * False both for an unknown key and when there is no game manager, so false alone does not say
     * whether the device is off.
     */
    public static boolean getHidConfig(String key) {
        if (!checkValidCGGameManager()) {
            return false;
        }
        if (CGHid.HID_VIRTUAL.getDesc().equals(key)) {
            return getCGGameManager().getVirtualGamePadEnabled();
        } else if (CGHid.HID_TOUCH.getDesc().equals(key)) {
            return getCGGameManager().getTouchEventEnabled();
        } else if (CGHid.HID_PHYSICAL.getDesc().equals(key)) {
            return getCGGameManager().getPhysicalGamePadEnabled();
        } else if (CGHid.HID_MOUSE.getDesc().equals(key)) {
            return getCGGameManager().getMouseEventEnabled();
        } else if (CGHid.HID_KEYBOARD.getDesc().equals(key)) {
            return getCGGameManager().getKeyboardEventEnabled();
        }
        return false;
    }

    /**
     * The five private setters share one rule: true only when the value was passed to the game
     * manager.
     */
    private static boolean setVirtualGamePadEnabled(boolean state) {
        if (checkValidCGGameManager()) {
            getCGGameManager().setVirtualGamePadEnabled(state);
            return true;
        }
        return false;
    }

    private static boolean setTouchEventEnabled(boolean state) {
        if (checkValidCGGameManager()) {
            getCGGameManager().setTouchEventEnabled(state);
            return true;
        }
        return false;
    }

    private static boolean setPhysicalGamePadEnabled(boolean state) {
        if (checkValidCGGameManager()) {
            getCGGameManager().setPhysicalGamePadEnabled(state);
            return true;
        }
        return false;
    }

    private static boolean setMouseEventEnabled(boolean state) {
        if (checkValidCGGameManager()) {
            getCGGameManager().setMouseEventEnabled(state);
            return true;
        }
        return false;
    }

    private static boolean setKeyboardEventEnabled(boolean state) {
        if (checkValidCGGameManager()) {
            getCGGameManager().setKeyboardEventEnabled(state);
            return true;
        }
        return false;
    }

    //-----------------排队相关--------------------------------------


    /**
     * 触发取消dispatch
     */
    public static void stopDispatch() {
        // Public variant: it acts only while the dispatch manager is queueing and passes no
        // callback.
        if (checkValidCGDispatchManager()) {
            if (getCGDispatchManager().isQueueing()) {
                stopDispatch(null);
            }
        }
    }

    /**
     * Force flag false; stopGaming is the only caller here that passes true.
     */
    private static void stopDispatch(CGDispatchManager.StopCallback stopCallback) {
        TLogUtil.logi(TAG, "stopDispatch");
        if (checkValidCGDispatchManager()) {
            getCGDispatchManager().stopDispatch(stopCallback, false);
        }
    }

    /**
     * Clears the game-init flag and stores gameId before the forced stop, so the dispatch manager
     * sees the new values.
     */
    public static void stopGaming(String gameId) {
        GameUtil.setGameInit(false);
        GameUtil.setMixGameId(gameId);
        if (checkValidCGDispatchManager()) {
            getCGDispatchManager().stopDispatch(null, true);
        }
    }

    public static void requestGameState() {
        if (checkValidCGDispatchManager()) {
            getCGDispatchManager().requestGameState();
        }
    }

    public static void requestGameData(Map<String, Object> params) {
        if (checkValidCGDispatchManager()) {
            getCGDispatchManager().requestGameData(params);
        }
    }

    //---------------------Manager获取区域------------------------------------

    public static CGGameManager getCGGameManager() {
        // Every manager getter below returns null without a container, else the container's field
        // as it stands.
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mCGGameManager;
    }

    public static CGRegionListManager getCGRegionManager() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mCGRegionManager;
    }

    private static CGBroadcastManager getCGBroadcastManager() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mCGBroadcastManager;
    }

    public static CGGameHBManager getCGGameHBManager() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mCGGameHBManager;
    }

    /**
     * Raw access with no guard; checkInvalidCGContainer, and so every getter, depends on it.
     */
    public static CGContainer getCGContainer() {
        return mCGContainer;
    }

    public static CGJSBridgeManager getJsBridgeManager() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mCGJSBridgeManager;
    }

    public static EventBus getCGEventBus() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mEventBus;
    }

    public static CGEventManager getCGEventManager() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mCGEventManager;
    }

    public static CGGameRestartManager getCGGameRestartManager() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mCGGameRestartManager;
    }

    public static CGBitrateStrategyManager getCGBitrateStrategyManager() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mCGBitrateStrategyManager;
    }

    public static boolean checkValidCGBitrateStrategyManager() {
        return getCGBitrateStrategyManager() != null;
    }

    public static CGGlobalConfigManager getCGGlobalConfigManager() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mCGGlobalConfigManager;
    }

    public static CGDispatchManager getCGDispatchManager() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mCGDispatchManager;
    }

    public static CGGameReconnectManager getCGGameReconnectManager() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mCGGameReconnectManager;
    }

    public static CGApiConfigManager getCGApiConfigManager() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mCGApiConfigManager;
    }

    public static Context getCGContext() {
        if (checkInvalidCGContainer()) {
            return null;
        }
        return getCGContainer().mContext;
    }

    /**
     * Falls back to a fixed default name when no container exists.
     */
    public static String getServiceName() {
        return checkInvalidCGContainer() ? "cloud-game-paas-prod" : getCGContainer().getServiceName();
    }

    /**
     * Both clear methods are no-ops without a container; this one reports, the next does not.
     */
    public static void clearGameData() {
        if (checkInvalidCGContainer()) {
            return;
        }
        getCGContainer().clearGameData();
    }

    public static void clearGameDataWithoutReport() {
        if (checkInvalidCGContainer()) {
            return;
        }
        getCGContainer().clearGameDataWithoutReport();
    }

    public static boolean checkValidCGEventBus() {
        return getCGEventBus() != null;
    }

    public static boolean checkValidContext() {
        return getCGContext() != null;
    }

    public static boolean checkValidCGGameManager() {
        return getCGGameManager() != null;
    }

    /**
     * The single null test every getter and checkValid helper is built on.
     */
    public static boolean checkInvalidCGContainer() {
        return getCGContainer() == null;
    }

    public static boolean checkInvalidCGEventManager() {
        return getCGEventManager() == null;
    }

    /**
     * Drops the event when there is no event manager or GameUtil intercepts the type and code. A
     * code marked unrepeatable goes out once: the first call records it, and later calls return at
     * the has-sent check. Events that pass are broadcast, then reported to the monitor with "10".
     */
    public static void sendACGGameEventBroadcast(int type, String code, String message) {
        if (checkInvalidCGEventManager()) {
            return;
        }
        if (GameUtil.onInterceptACGGameEvent(type, code)) {
            return;
        }

        if (GameUtil.isUnRepeatableCode(code)) {
            if (GameUtil.isCodeRepeatableHasSend(code)) {
                return;
            } else {
                GameUtil.tryAddToHasSendUnRepeatableSet(code);
            }
        }

        getCGEventManager().sendACGGameEventBroadcast(type, code, message);

        EventMonitorHelper.reportEvent(code, message, "10");
    }

    /**
     * Same as the three-argument form plus params, but without the GameUtil interception step.
     */
    public static void sendACGGameEventBroadcast(int type, String code, String message, Map<String, Object> params) {
        if (checkInvalidCGEventManager()) {
            return;
        }
        if (GameUtil.isUnRepeatableCode(code)) {
            if (GameUtil.isCodeRepeatableHasSend(code)) {
                return;
            } else {
                GameUtil.tryAddToHasSendUnRepeatableSet(code);
            }
        }

        getCGEventManager().sendACGGameEventBroadcast(type, code, message, params);
        EventMonitorHelper.reportEvent(code, message, "10");
    }

    /**
     * Byte-data form: no interception, no once-only check and no monitor report.
     */
    public static void sendACGGameEventBroadcast(int type, String code, byte[] data) {
        if (checkInvalidCGEventManager()) {
            return;
        }
        getCGEventManager().sendACGGameEventBroadcast(type, code, data);
    }

    //-----------------排队相关--end------------------------------------

    public static boolean preSetGamePrepareParams(final CGGameCorePrepareObj obj) {

        // obj must be non-null, because its fields are read right after; the restart manager
        // receives it before GameUtil is written.
        if (checkValidCGGameRestartManager()) {
            getCGGameRestartManager().CGGameCorePrepareObj(obj);
        }

        GameUtil.setEnablePaasSdkGamePad(obj.enablePaasSdkGamePad);
        GameUtil.setUserLevel(obj.userLevel);
        GameUtil.setVipLevel(obj.vipLevel);
        GameUtil.setUserPriority(obj.userPriority);

        GameUtil.setRegionCode(obj.region);
        GameUtil.setMixGameId(obj.mixGameId);
        // The cast narrows obj.bitrate to int before it is stored.
        GameUtil.setBitrate((int) obj.bitrate);
        GameUtil.setResolution(obj.resolution);
        GameUtil.setFPS(obj.fps);
        GameUtil.setGameReConnect(obj.autoReconnect);
        GameUtil.setGameCmdParam(obj.gameCmdParam);
        GameUtil.setGameSession(obj.gameSession);
        GameUtil.setForceStart(obj.forceStart);
        GameUtil.setDeviceType(obj.deviceType);
        GameUtil.setLinkPlay(obj.linkPlay);
        GameUtil.setGameConnectType(obj.connectType);
        // Default plugin type; only a numeric gameIsv in direct-connection mode replaces it.
        int pluginType = 1;
        if (obj.extraParams != null) {

            // Values are cast to String; a missing or empty value leaves GameUtil's current
            // setting in place.
            String adaptionTaskId = (String) obj.extraParams.get("adaptionTaskId");
            if (!TextUtils.isEmpty(adaptionTaskId)) {
                GameUtil.setAdaptionTaskId(adaptionTaskId);
            }

            String tenantBizParam = (String) obj.extraParams.get("tenantBizParam");
            if (!TextUtils.isEmpty(tenantBizParam)) {
                GameUtil.setTenantBizParam(tenantBizParam);
            }

            // Only a Boolean true is applied; false or a missing key never resets skipDispatch
            // here.
            Object skipDispatchObj = obj.extraParams.get("skipDispatch");
            if (skipDispatchObj instanceof Boolean) {
                boolean skipDispatch = (boolean) skipDispatchObj;
                if (skipDispatch) {
                    GameUtil.setSkipDispatch(true);
                }
            }

            String gameInput = (String) obj.extraParams.get("gameInput");
            if (!TextUtils.isEmpty(gameInput)) {
                GameUtil.setGameInput(gameInput);
            }

            String gameResolution = (String) obj.extraParams.get("resolution");
            if (!TextUtils.isEmpty(gameResolution)) {
                GameUtil.setGameResolution(gameResolution);
            }

            Object bindAppSuccessObj = obj.extraParams.get("bindAppSuccess");

            // Reported even when the value is null or not a Boolean; GameUtil stores it only when
            // it is a Boolean.
            CGGameEventUtil.putCGReportExtraInfo("10","bindAppSuccess",bindAppSuccessObj);

            if (bindAppSuccessObj instanceof Boolean) {
                boolean bindAppSuccess = (boolean) bindAppSuccessObj;
                GameUtil.setBindAppSuccess(bindAppSuccess);
            }

            // Checked with containsKey, so a key that is present is cast and stored whatever value
            // it holds.
            if (obj.extraParams.containsKey("isShowMouseCursorInTouchMode")){
                GameUtil.setIsShowMouseCursorInTouchMode((Boolean)obj.extraParams.get("isShowMouseCursorInTouchMode"));
            }

            // String.valueOf accepts both Boolean true and the string "true"; a missing key gives
            // "null", so direct connection is off.
            mIsDirectConnection = TextUtils.equals("true", String.valueOf(obj.extraParams.get("directConnection")));
            if (mIsDirectConnection) {
                // 应用直连
                String accessHost = (String) obj.extraParams.get("accessHost");
                int accessPort = (int) obj.extraParams.get("accessPort");
                String gameToken = (String) obj.extraParams.get("gameToken");
                String gameCmd = (String) obj.extraParams.get("gameCmd");
                String gameIsv = (String) obj.extraParams.get("gameIsv");
                getCGGameManager().setIP(accessHost);
                getCGGameManager().setPort(accessPort);
                getCGGameManager().setGameToken(gameToken);
                // A non-empty gameCmd overrides the gameCmdParam already set from
                // obj.gameCmdParam.
                if (!TextUtils.isEmpty(gameCmd)) {
                    GameUtil.setGameCmdParam(gameCmd);
                }

                // gameIsv "2" gives plugin type 2; "abc" only logs, and the type stays 1.
                if (!TextUtils.isEmpty(gameIsv)) {
                    try {
                        pluginType = Integer.parseInt(gameIsv);
                    } catch (NumberFormatException e) {
                        LogUtil.d(TAG, "gameIsv parse exception");
                    }
                }

                // mixGameId serves as the user id for the global-uid adapter, keep-alive binding
                // and analytics; each optional service is skipped when none is registered.
                String usrid = obj.mixGameId;
                if (!TextUtils.isEmpty(usrid)) {
                    CGGlobalUidProtocol adapter = ZennoRioService.getService(CGGlobalUidProtocol.class);
                    if (adapter != null) adapter.setGlobalUid(usrid);

                    CGKeepAliveProtocol globalUidService = ZennoRioService.getService(CGKeepAliveProtocol.class);
                    if (globalUidService != null) globalUidService.bindUser(usrid);

                    CGAnalyticsService.getInstance().setGuid(usrid);
                }
            }
        }
        // Codec is set to 1 only when force264 is set; otherwise the current GameUtil value stays.
        if (obj.force264) {
            GameUtil.setCodeC(1);
        }
        GameUtil.setBitrateAdaption(obj.bitrateAdaption);
        GameUtil.setMaxBitrate(obj.maxBitrate);
        GameUtil.setMinBitrate(obj.minBitrate);
        GameUtil.setDisableAutoReConnectInGame(obj.disableAutoReConnectInGame);
        GameUtil.setDisableAutoAdapterView(obj.disableAutoAdapterView);

        // The return value steers prepare: true skips the dispatch request.
        if (mIsDirectConnection) {
            return dealDriectConnection(pluginType);
        }
        return false;
    }

    @Deprecated
    public static void setIsSupportPlugin(boolean isNotTriggerCGEvents) {
        // Do nothing
    }

    public static void requestRegionList(String region, boolean showToast) {
        if (checkValidCGRegionManager()) {
            getCGRegionManager().requestRegionList(region, showToast);
        }
    }

    /**
     * The init time goes as a string, so before init it is "0".
     */
    private static void reportApiStat(String apiName) {
        CGSDKApiObj apiObj = new CGSDKApiObj();

        apiObj.mApiName = apiName;
        apiObj.mSDKInitTime = String.valueOf(mSDKInitTime);
        SDKApiMonitor.reportApi(apiObj);
    }

    public static void setVideoSize(Context context, int showType) {
        if (checkValidCGGameManager()) {
            getCGGameManager().setVideoScreen(context, showType);
        }
    }

    /**
     * Returns "" when no app-context adapter is registered, its map is empty or it has no
     * accessKey. Otherwise it builds JSON with systemInfo (only when that service exists) and the
     * ping rtt, and passes it to EncryUtil.encryptBase64 with the accessKey's string form as key.
     */
    public static String getBizDataForServer() {
        CGAppContextProtocol adapter = ZennoRioService.getService(CGAppContextProtocol.class);
        if (adapter != null && adapter.getAppContextMap().size() > 0) {
            String bizData = "";
            Object value = adapter.getAppContextMap().get("accessKey");
            if (value == null) return bizData;
            JSONObject root = new JSONObject();

            CGSystemInfoProtocol systemInfoProtocol = ZennoRioService.getService(CGSystemInfoProtocol.class);
            if (systemInfoProtocol != null)
                root.put("systemInfo", systemInfoProtocol.getSystemInfoJsonStr());
            root.put("rtt", GameUtil.getPingRT());
            String key = String.valueOf(value);
            return EncryUtil.encryptBase64(root.toJSONString(), key);
        }
        return "";
    }

    /**
     * 应用直连模式下加载插件包，成功后通知可以启动游戏页，失败时发送错误事件
     *
     * @param pluginType 插件类型
     * @return 始终返回true
     */
    private static boolean dealDriectConnection(int pluginType) {
        // Both paths return true, so prepare never requests dispatch in direct mode; GameUtil's
        // game-init flag and the game_stage 2 extra info are set only after a successful switch.
        boolean isRet = GameUtil.switchPlugin(pluginType, true);

        if (!isRet) {
            sendACGGameEventBroadcast(30
                    , "301010", "远程游戏插件包未加载成功");
            return true;
        }
        sendACGGameEventBroadcast(20
                , "201010", "可以启动游戏页 activity");
        GameUtil.setGameInit(true);
        CGGameEventUtil.putCGReportExtraInfo("10","game_stage",2);
        return true;
    }

    public static void retryConnectServer() {
        if (checkValidCGGameReconnectManager()) {
            getCGGameReconnectManager().retryConnectServer();
        }
    }

    /**
     * Same container-backed null test as the other checkValid helpers;
     * checkValidgetCGApiConfigManager below follows it too.
     */
    public static boolean checkValidCGGameReconnectManager() {
        return getCGGameReconnectManager() != null;
    }

    public static void setAudioMute(Context context, boolean mute) {

        if (getCGGameManager() != null) {
            getCGGameManager().setAudioMute(context, mute);
        }
    }

    public static void setSupportProviders(String providers) {
        if (checkValidCGGameManager()) {
            getCGGameManager().setSupportProviders(providers);
        }
    }

    public static boolean checkValidgetCGApiConfigManager() {
        return getCGApiConfigManager() != null;
    }

    public static void setFrameInterval(long interval) {
        // The log records whether a game manager exists, so a dropped interval can be seen.
        LogUtil.d(TAG, "setFrameInterval(" + interval + "), checkValidCGGameManager(): " + checkValidCGGameManager());
        if (checkValidCGGameManager()) {
            getCGGameManager().setFrameInterval(interval);
        }
    }

    public static void onceKeepAlive() {
        if (checkValidCGGameManager()) {
            getCGGameManager().onceKeepAlive();
        }
    }

    public static String getDisplaySize() {
        return GameUtil.getRealResolution();
    }

    public static void restart(CGGameCoreRestartObj gameCoreRestartObj) {
        if (checkValidCGGameRestartManager()) {
            getCGGameRestartManager().restart(gameCoreRestartObj);
        }
    }

    /**
     * Starts the region manager's ping, which retryConnectServer and region choice do not trigger
     * here.
     */
    public static void checkRtt() {
        if (checkValidCGRegionManager()) {
            getCGRegionManager().startPing();
        }
    }

    //--------------------JS bridge calls------------------------------------
    /**
     * The script's isv_* commands ({"methodName", "data":{ip, port, gameToken}}): destroy stops
     * and clears the game, stop-stream exits the engine, the others take the given endpoint for
     * start and, apart from start-stream, reconnect.
     */
    public static void dealMethod(String bizId, String data) {
        // If data parses to null, method is empty and params null, so no branch matches. Example:
        // {"methodName":"isv_reconnect","data":{"ip":"h","port":8000,"gameToken":"t"}} sets h and
        // 8000 on the game manager, stores t in GameUtil and calls retryConnectServer; any other
        // method name with data takes the same path.
        JSONObject dataObj = JSONObject.parseObject(data);
        String method = dataObj == null ? "" : dataObj.getString("methodName");
        JSONObject params = dataObj == null ? null : dataObj.getJSONObject("data");
        if ("isv_destroy".equals(method)) {
            clientStop();
        } else if ("isv_stop_stream".equals(method)) {
            CGStreamEnginPluginProtocol engine = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
            if (engine != null) {
                engine.exitGame();
            }
        } else if (params != null && checkValidCGGameManager()) {
            getCGGameManager().setIP(params.getString("ip"));
            getCGGameManager().setPort(params.getIntValue("port"));
            // Unlike direct connection, which hands the token to the game manager, this path
            // stores it in GameUtil.
            GameUtil.setGameToken(params.getString("gameToken"));
            if (!"isv_start_stream".equals(method)) {
                retryConnectServer();
            }
        }
    }

    /**
     * A config the script fetched (the queryconfig "data"): its connect policy goes to the global
     * config manager as the queryconfig reply's does.
     */
    public static void dealConfig(String msg, String bizId) {
        // The three policy setters run first so that updateConnectPolicyHttp, called last, uses
        // the new values; a null parse or no config manager leaves the policy unchanged.
        CGQureyConfigResponse.ConfigData config = JSONObject.parseObject(msg, CGQureyConfigResponse.ConfigData.class);
        if (config == null || !checkValidCGGlobalConfigManager()) {
            return;
        }
        getCGGlobalConfigManager().setConnectPolicy(config.connectPolicy);
        getCGGlobalConfigManager().setGrayConnectPolicySwitch(config.grayConnectPolicySwitch);
        getCGGlobalConfigManager().setGrayConnectPolicyGames(config.grayConnectPolicyGames);
        getCGGlobalConfigManager().updateConnectPolicyHttp();
    }

    /**
     * GAME_INIT data the script received: handled as the keep-alive GAME_INIT push is, now if
     * dispatch has finished, else parked until it does.
     */
    public static void dealGameInit(String data, String bizId) {
        // The event bus is required even when the data is only parked, so without a container the
        // data is dropped.
        if (!checkValidCGEventBus()) {
            return;
        }
        CGDownlinkReceiveBaseData initData = new CGDownlinkReceiveBaseData();
        initData.type = "GAME_INIT";
        initData.data = data;
        if (checkValidCGDispatchManager()) {
            // Marks the downlink init as received before the data is posted or parked.
            getCGDispatchManager().setDownlinkInitSuccess(true);
        }
        // If dispatch has already finished, the event is posted now; otherwise the flag and data
        // are kept in GameUtil for later pickup.
        if (GameUtil.isFinishGamedispatchEvent()) {
            CGEvent event = new CGEvent();
            event.type = "kubus://notification/game_init_event";
            event.data = initData;
            getCGEventBus().post(event);
        } else {
            GameUtil.setReceiveGameInitEvent(true);
            GameUtil.setGameInitData(initData);
        }
    }

    /**
     * Ping and long tests use GameUtil's current game session and pass an empty string as the last
     * argument.
     */
    public static void dealPing(CGJSMethodInfo methodInfo, int num) {
        CGPingManager.getInstance().dealPing(methodInfo, num, GameUtil.getGameSession(), "");
    }

    public static void dealLongTest(CGJSMethodInfo methodInfo) {
        CGPingManager.getInstance().dealLongTest(methodInfo, GameUtil.getGameSession(), "");
    }

    public static void sendSensorData(int type, int x, int y, int z) {
        if (checkValidCGGameManager()) {
            getCGGameManager().sendSensorData(type, x, y, z);
        }
    }

    /**
     * Reflects the last prepare that carried extraParams.
     */
    public static boolean isDirectConnection() {
        return mIsDirectConnection;
    }
}
