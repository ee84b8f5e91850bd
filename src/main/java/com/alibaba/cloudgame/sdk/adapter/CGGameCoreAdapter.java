/*
 * Connects the game-core protocol to one CGContainer that is bound to a single business id. Most
 * methods pass straight through to that container. Some methods first report a usage event through
 * GameEventUtil, and a few post to the JS side directly through JSBridgeUtil. Request-style calls
 * (prepare, the stop overloads, region list, game state, network speed) build a JSON parameter
 * object with the private builders at the end of the class and hand it to the container's JS entry
 * points. setGamingConfig handles some keys itself (volume, keyboard settings, resolution),
 * removes them from the caller's config, and forwards only what is left to JS.
 */
package com.alibaba.cloudgame.sdk.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.base.analytics.model.CGMonitorType;
import com.alibaba.cloudgame.base.manager.CGDevelopManager;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.sdk.CGContainer;
import com.alibaba.cloudgame.sdk.event.GameEventUtil;
import com.alibaba.cloudgame.sdk.jsbridge.JSBridgeUtil;
import com.alibaba.cloudgame.sdk.network.CGNetWorkManager;
import com.alibaba.cloudgame.sdk.network.CGPingManager;
import com.alibaba.cloudgame.sdk.utils.ApplicationUtil;
import com.alibaba.cloudgame.sdk.utils.ScoreUtil;
import com.alibaba.cloudgame.service.ZennoRioService;
import com.alibaba.cloudgame.service.JSRuntime.JSLoadCallBack;
import com.alibaba.cloudgame.service.JSRuntime.JSRuntimeConfig;
import com.alibaba.cloudgame.service.model.CGCustomGamepadEventObj;
import com.alibaba.cloudgame.service.model.CGGameCorePrepareObj;
import com.alibaba.cloudgame.service.model.CGInputConfig;
import com.alibaba.cloudgame.service.model.CGInputProperties;
import com.alibaba.cloudgame.service.model.CGJSMethodInfo;
import com.alibaba.cloudgame.service.model.CGKeyboardEventObj;
import com.alibaba.cloudgame.service.model.CGMouseEventObj;
import com.alibaba.cloudgame.service.model.CGNotifyActionResultParams;
import com.alibaba.cloudgame.service.model.gamepad.CGControlConfig;
import com.alibaba.cloudgame.service.model.gamepad.CGControlData;
import com.alibaba.cloudgame.service.model.gamepad.CGGamepad;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.cloudgame.service.protocol.CGPaasUTProtocol;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A single adapter instance serves a single bizId. Every report and JS bridge post it makes is
 * tagged with that id.
 */
public class CGGameCoreAdapter implements CGGameCoreProtocol {
    private static final String TAG = "CGGameCoreAdapter";
    /**
     * Created once in the constructor and never replaced. It holds the session, input, gamepad and
     * network state that the getters below read back.
     */
    private final CGContainer mContainer;
    /**
     * Tags every GameEventUtil report and JSBridgeUtil post. It is also the key for the
     * per-instance CGPaasUTProtocol lookup in buildPrepareParam.
     */
    private final String mBizId;

    /**
     * The container is built before the id is checked, so a null or empty bizId still constructs a
     * CGContainer and then throws a RuntimeException.
     */
    public CGGameCoreAdapter(String bizId) {
        LogUtil.e(TAG, "new CGGameCoreAdapter, bizId=" + bizId);
        mBizId = bizId;
        mContainer = new CGContainer(mBizId);
        if (TextUtils.isEmpty(mBizId)) {
            throw new RuntimeException("CGGameCoreAdapter init and mBizId is null");
        }
    }

    /**
     * Sets up the container with the context, reports an "init" statistics event against the
     * application, and then initializes the CGNetWorkManager singleton, which is shared by every
     * adapter.
     */
    public void init(Context context) {
        LogUtil.e(TAG, "CGGameCoreAdapter init begin bizId=" + mBizId);
        mContainer.init(context);
        GameEventUtil.reportStatisticsDataReceived(ApplicationUtil.getApplication(), "init", mBizId);
        CGNetWorkManager.getInstance().init();
    }

    /**
     * Hands JS loading to the container's QuickJS path together with the caller's callback and
     * runtime config. Only the log line is added here.
     */
    public void initQuickJs(String jsPath, JSLoadCallBack jsLoadCallBack, JSRuntimeConfig jsRuntimeConfig) {
        LogUtil.e(TAG, "CGGameCoreAdapter.initQuickJs begin bizId=" + mBizId);
        mContainer.initQuickJs(jsPath, jsLoadCallBack, jsRuntimeConfig);
    }

    public void initWebView(WebView webView) {
        LogUtil.e(TAG, "CGGameCoreAdapter.initWebView begin bizId=" + mBizId);
        mContainer.initWebView(webView);
    }

    public void tryReloadJsFile(String jsPath, JSLoadCallBack jsLoadCallBack) {
        mContainer.tryReloadJsFile(jsPath, jsLoadCallBack);
    }

    public void setWebView(WebView webView) {
        mContainer.setWebView(webView);
    }

    /**
     * Stores the raw option on the container before the JS prepare call, then sends the JSON from
     * buildPrepareParam. That builder may write forceCodec into the option's extraParams.
     */
    public void prepare(String callbackId, CGGameCorePrepareObj cgPrepareGammingOption) {
        mContainer.preSetGamePrepareParams(cgPrepareGammingOption);
        mContainer.callJsPrepare(callbackId, buildPrepareParam(cgPrepareGammingOption));
    }

    /**
     * The log attaches a new Exception so the caller's stack is recorded. Bandwidth-rate
     * adjustment is switched off before starting, so a session starts with it disabled until
     * enableAdjustBandwithRate(true) is called.
     */
    public void start(Context context, String callbackId, FrameLayout frameLayout) {
        LogUtil.e(TAG, "start: frameLayout bizId=" + mBizId + ", FrameLayout=" + (frameLayout != null), new Exception());
        mContainer.enableAdjustBandwidthRate(false);
        mContainer.start(context, callbackId, frameLayout);
    }

    /**
     * Sends an empty JSON object as stop parameters, turns bandwidth adjustment off, and clears
     * the session to "" so getGameSession returns empty afterwards. Unlike the other overloads, it
     * reports no event.
     */
    public void stop(String callbackId) {
        mContainer.stop(callbackId, new JSONObject());
        mContainer.enableAdjustBandwidthRate(false);
        mContainer.setGameSession("");
    }

    /**
     * Reports the stop together with the caller's stack trace, then sends {"onlyLocal":
     * onlyLocal}. The session is cleared, but the bandwidth-adjustment flag is left as it is.
     */
    public void stop(String callbackId, boolean onlyLocal) {
        GameEventUtil.reportGameCoreMethod("stop", onlyLocal, "10", "running", "paas", CGGameCoreAdapter.getStackTraceString("stop"), mBizId);
        mContainer.stop(callbackId, buildStopGamingParam(onlyLocal));
        mContainer.setGameSession("");
    }

    /**
     * Reports with mixGameId as the value, then sends mixGameId, userId and userToken as stop
     * parameters and clears the session.
     */
    public void stop(String callbackId, String mixGameId, String userId, String userToken) {
        GameEventUtil.reportGameCoreMethod("stop", mixGameId, "10", "running", "paas", CGGameCoreAdapter.getStackTraceString("stop"), mBizId);
        mContainer.stop(callbackId, buildStopGamingParam(mixGameId, userId, userToken));
        mContainer.setGameSession("");
    }

    /**
     * Pauses the container, tells the ISV JS side, and hides the soft keyboard. resume does not
     * show the keyboard again.
     */
    public void pause() {
        mContainer.servicePause();
        JSBridgeUtil.postISVOnPause(mBizId);
        hideKeyboard();
    }

    public void resume() {
        mContainer.serviceResume();
        JSBridgeUtil.postISVOnResume(mBizId);
    }

    /**
     * The custom and default input methods below each forward their event object unchanged to the
     * matching container method, with no reporting.
     */
    public void customGamepadEvent(CGCustomGamepadEventObj obj) {
        mContainer.customGamepadEvent(obj);
    }

    public void customKeyboardEvent(CGKeyboardEventObj obj) {
        mContainer.customKeyboardEvent(obj);
    }

    public void customMouseEvent(CGMouseEventObj obj) {
        mContainer.customMouseEvent(obj);
    }

    @Override
    public void defaultMouseEvent(CGMouseEventObj obj) {
        mContainer.defaultMouseEvent(obj);
    }

    @Override
    public void defaultKeyboardEvent(CGKeyboardEventObj obj) {
        mContainer.defaultKeyboardEvent(obj);
    }

    public void defaultTouchEvent(MotionEvent motionEvent) {
        mContainer.defaultTouchEvent(motionEvent);
    }

    /**
     * Returns whatever the container reports for enabling or disabling the HID setting of the
     * given owner.
     */
    public boolean setHidConfig(String owner, boolean enable) {
        return mContainer.setHidConfig(owner, enable);
    }

    @Override
    public boolean getHidConfig(String name) {
        return mContainer.getHidConfig(name);
    }

    public void resetGamePadInfo(int deviceId) {
        mContainer.resetGamePadInfo(deviceId);
    }

    /**
     * The forcedRefresh flag is sent to JS under the key "forcePing", alongside mixGameId.
     */
    public void requestRegionList(String callbackId, String mixGameId, boolean forcedRefresh) {
        mContainer.callJSRequestRegionList(callbackId, buildRequestRegionListParam(mixGameId, forcedRefresh));
    }

    public void requestGameState(String callbackId, String userId, String userToken) {
        mContainer.callJSRequestGameState(callbackId, buildRequestGameStateParam(userId, userToken));
    }

    /**
     * Passes the flag straight through as an argument, unlike the other JS calls, which wrap their
     * inputs in a JSON object.
     */
    public void retryConnectServer(boolean isUserAction) {
        mContainer.callJSRetryConnect(isUserAction);
    }

    /**
     * Sends the duration as {"time": timeMillis}. For example, 3000 becomes {"time":3000}.
     */
    public void checkNetworkSpeed(String callbackId, long timeMillis) {
        mContainer.callJSCheckNetworkSpeed(callbackId, buildCheckNetworkSpeedParam(timeMillis));
    }

    @Override
    public boolean isOnGameStart() {
        return mContainer.isOnGameStart();
    }

    @Override
    public String getRegionCode() {
        return mContainer.getRegionCode();
    }

    @Override
    public String getGameSession() {
        return mContainer.getGameSession();
    }

    @Override
    public String getPingHost() {
        return mContainer.getPingHost();
    }

    @Override
    public void setGamePadControllers(List<CGGamepad> gamePadControllers, String packageName, boolean isApi, boolean isSettings) {
        mContainer.setGamePadControllers(gamePadControllers, packageName, isApi, isSettings);
    }

    @Override
    public String getGameType() {
        return mContainer.getGameType();
    }

    @Override
    public boolean isVerticalGame() {
        return mContainer.isVerticalGame();
    }

    @Override
    public List<CGControlData> getControlDataList() {
        return mContainer.getControlDataList();
    }

    @Override
    public void updateControlDataList() {
        mContainer.updateControlDataList();
    }

    @Override
    public List<CGControlConfig> getControlConfigList() {
        return mContainer.getControlConfigList();
    }

    @Override
    public void setSlotSettingConfig(String slotSettingConfig) {
        mContainer.setSlotSettingConfig(slotSettingConfig);
    }

    @Override
    public int getConnectType() {
        return mContainer.getConnectType();
    }

    @Override
    public String getSlotSettingConfig() {
        return mContainer.getSlotSettingConfig();
    }

    @Override
    public String getApiSettingConfig() {
        return mContainer.getApiSettingConfig();
    }

    @Override
    public String getDeviceType() {
        return mContainer.getDeviceType();
    }

    @Override
    public boolean isDisableAutoAdapterView() {
        return mContainer.isDisableAutoAdapterView();
    }

    @Override
    public Set<String> getUnRepeatableCodes() {
        return mContainer.getUnRepeatableCodes();
    }

    @Override
    public boolean isEnableAdjustBandwithRate() {
        return mContainer.isEnableAdjustBandwithRate();
    }

    @Override
    public void dealGameInit(String configData) {
        mContainer.dealGameInit(configData);
    }

    public void releaseJSRuntime() {
        mContainer.releaseJSRuntime();
    }

    /**
     * The report map carries the technology-monitor type so this event is classified as a
     * technical metric. The command string itself goes to the container unchanged.
     */
    public void serviceSendCommand(String msg) {
        Map<String, Object> msgAll = new HashMap<>();
        msgAll.put(CGMonitorType.getMonitorTypeKey(), CGMonitorType.TECHNOLOGY_MONITOR.getDesc());
        GameEventUtil.reportGameCoreMethod("serviceSendCommand", null, "10", "running", "paas", msgAll, mBizId);
        mContainer.serviceSendCommand(msg);
    }

    /**
     * This overload sends the bytes without reporting and without a params map.
     */
    public void sendDataToGame(byte[] msg) {
        mContainer.sendDataToGame(msg);
    }

    /**
     * The report is made before the params are changed. After that, the caller's map gets
     * InputEventStartTimestamp in epoch milliseconds, and ackData is replaced by "" unless it is
     * already a String. For example, ackData 5 or a missing ackData both become "". Null params
     * skip these steps and are passed on as null.
     */
    public void sendDataToGame(byte[] data, HashMap<String, Object> params) {
        GameEventUtil.reportGameCoreMethod("sendDataToGame", params, "10", "running", "paas", mBizId);
        if (params != null) {
            params.put("InputEventStartTimestamp", System.currentTimeMillis());
            Object ackData = params.get("ackData");
            if (!(ackData instanceof String)) {
                params.put("ackData", "");
            }
        }
        mContainer.sendDataToGame(data, params);
    }

    public void setReceiveDateTime(Context context, int receiveDateTime) {
        mContainer.setReceiveDateTime(context, receiveDateTime);
    }

    /**
     * Reports the size as a technology-monitor event, then applies it through the container's
     * setVideoScreen.
     */
    public void setVideoSize(Context context, int videoSize) {
        Map<String, Object> msg = new HashMap<>();
        msg.put(CGMonitorType.getMonitorTypeKey(), CGMonitorType.TECHNOLOGY_MONITOR.getDesc());
        GameEventUtil.reportGameCoreMethod("setVideoSize", videoSize, "10", "running", "paas", msg, mBizId);
        mContainer.setVideoScreen(context, videoSize);
    }

    /**
     * Turns the two ints into a gaming config with string values and uses the current time in
     * milliseconds as the traceId. For example, bitRate 4000 and bitRateAuto 1 give
     * {"bitrateSelfAdaption":"1","bitrate":"4000"}. setGamingConfig does not handle these keys
     * itself, so they reach JS.
     */
    @Deprecated
    public void setBitrate(Context context, int bitRate, int bitRateAuto) {
        Map<String, Object> params = new HashMap<>();
        params.put("bitrate", bitRate);
        params.put("bitrateAdaption", bitRateAuto);
        GameEventUtil.reportGameCoreMethod("setBitrate", params, "10", "running", "paas", mBizId);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bitrateSelfAdaption", String.valueOf(bitRateAuto));
        jsonObject.put("bitrate", String.valueOf(bitRate));
        setGamingConfig(jsonObject, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Changes the caller's config: each key handled here is removed, so JS only sees the rest. For
     * example, {"volume":50,"resolution":"1280x720","fps":60} sets the volume to 50 and the render
     * resolution locally, and posts only {"fps":60}. A null config does nothing.
     */
    public void setGamingConfig(JSONObject config, String traceId) {
        LogUtil.d(TAG, "setGamingConfig config=" + config);
        if (config == null) {
            return;
        }

        if (config.containsKey("volume")) {
            // fastjson's getIntValue gives 0 for a null value, so {"volume":null} sets the volume
            // to 0.
            int volume = config.getIntValue("volume");
            config.remove("volume");
            GameEventUtil.reportGameCoreMethod("setVolume", volume, "10", "running", "paas", mBizId);
            mContainer.setVolume(volume);
        }
        // 更改键盘设置
        trasformKeyboard(config);
        // The key is removed even when its value is empty, so an empty resolution is dropped
        // instead of being forwarded to JS.
        if (config.containsKey("resolution")) {
            String resolution = config.getString("resolution");
            config.remove("resolution");
            if (!TextUtils.isEmpty(resolution)) {
                config.remove("resolution");
                mContainer.setRenderResolution(resolution);
            }
        }
        // If every key was handled locally, nothing is posted to JS.
        if (!config.isEmpty()) {
            JSBridgeUtil.postGamingConfigToJS(mBizId, config, traceId);
        }
    }

    /**
     * setGamingConfig处理键盘相关的配置
     */
    private void trasformKeyboard(JSONObject config) {
        // Edits the CGInputConfig returned by getInputConfig and, if anything changed, sends it
        // back through remoteBusSetInput. If there is no input config it returns early without
        // removing any keyboard keys, so setGamingConfig then forwards them to JS.
        CGInputConfig oldInputConfig = getInputConfig();
        if (oldInputConfig == null) {
            LogUtil.e(TAG, "setGamingConfig:trasformKeyboard oldInputConfig is null. =" + config);
            return;
        }
        boolean isNeedUpdate = false;
        // An empty inputType is still removed from the config but leaves the input config
        // unchanged.
        if (config.containsKey("inputType")) {
            String inputType = config.getString("inputType");
            config.remove("inputType");
            if (!TextUtils.isEmpty(inputType)) {
                oldInputConfig.mInputType = inputType;
                isNeedUpdate = true;
            }
        }
        // The offset is stored as the keyboard height. A null value becomes 0 through getIntValue.
        if (config.containsKey("offset")) {
            oldInputConfig.mKeyboardHeight = config.getIntValue("offset");
            config.remove("offset");
            isNeedUpdate = true;
        }
        // Applied only when the input type is "local". Because inputType is handled first,
        // {"inputType":"local","autoGetOffset":true} takes effect even if the old type was
        // different. For any other type the key is removed and ignored.
        if (config.containsKey("autoGetOffset")) {
            boolean autoGetOffset = config.getBooleanValue("autoGetOffset");
            config.remove("autoGetOffset");
            if ("local".equals(oldInputConfig.mInputType)) {
                oldInputConfig.mAutoGetOffsetByLocal = autoGetOffset;
                isNeedUpdate = true;
            }
        }
        // The keyboard is hidden before the new input config is pushed, so it is not left open
        // under the old settings.
        if (isNeedUpdate) {
            hideKeyboard();
            mContainer.remoteBusSetInput(oldInputConfig);
        }
    }

    public void hideKeyboard() {
        mContainer.hideKeyboard();
    }

    @Override
    public void showKeyboard(CGInputProperties inputProperties) {
        mContainer.showKeyboard(inputProperties);
    }

    @Override
    public CGInputConfig getInputConfig() {
        return mContainer.getCGInputConfig();
    }

    /**
     * Reports the returned business data with the phase "shedule" instead of "running", tagged as
     * a technology-monitor event, and returns the container's string unchanged.
     */
    public String getBizDataForServer() {
        String bizData = mContainer.getBizDataForServer();
        Map<String, Object> msg = new HashMap<>();
        msg.put(CGMonitorType.getMonitorTypeKey(), CGMonitorType.TECHNOLOGY_MONITOR.getDesc());
        GameEventUtil.reportGameCoreMethod("getBizDataForServer", bizData, "10", "shedule", "paas", msg, mBizId);
        return bizData;
    }

    public String getContainerIP() {
        return mContainer.getContainerIp();
    }

    public void setAudioMute(Context context, boolean mute) {
        GameEventUtil.reportGameCoreMethod("setAudioMute", mute, "10", "running", "paas", mBizId);
        mContainer.setAudioMute(context, mute);
    }

    public void setFrameInterval(long millis) {
        LogUtil.e(TAG, "setFrameInterval(" + millis + ")");
        mContainer.setFrameInterval(millis);
    }

    public String getDisplaySize() {
        return mContainer.getDisplaySize();
    }

    /**
     * The report value is a readable string. For example, type 1 and x, y, z of 2, 3, 4 give
     * "type:1 x:2 y:3 z:4".
     */
    public void sendSensorData(int type, int x, int y, int z) {
        GameEventUtil.reportGameCoreMethod("sendSensorData", "type:" + type + " x:" + x + " y:" + y + " z:" + z, "10", "running", "paas", mBizId);
        mContainer.sendSensorData(type, x, y, z);
    }

    public void onceKeepAlive() {
        GameEventUtil.reportGameCoreMethod("onceKeepAlive", null, "10", "running", "paas", mBizId);
        mContainer.onceKeepAlive();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Skips the container and posts the map, wrapped in a fastjson JSONObject, straight to JS with
     * the traceId. switchClusterType and clearUpClusterType below follow the same pattern.
     */
    public void refreshConfig(Map<String, Object> configMap, String traceId) {
        GameEventUtil.reportGameCoreMethod("refreshConfig", configMap, "10", "running", "paas", mBizId);
        JSBridgeUtil.postRefreshConfigToJS(mBizId, new JSONObject(configMap), traceId);
    }

    public void switchClusterType(Map<String, Object> configMap, String traceId) {
        GameEventUtil.reportGameCoreMethod("switchClusterType", configMap, "10", "running", "paas", mBizId);
        JSBridgeUtil.postSwitchClusterTypeToJS(mBizId, new JSONObject(configMap), traceId);

    }

    public void clearUpClusterType(String traceId) {
        GameEventUtil.reportGameCoreMethod("clearUpClusterType", null, "10", "running", "paas", mBizId);
        JSBridgeUtil.postClearUpClusterTypeToJS(mBizId, traceId);

    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        mContainer.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        mContainer.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mContainer.onConfigurationChanged(newConfig);
    }

    public void enableRemoteLog(String[] tags) {
        mContainer.enableRemoteLog(tags);
    }

    public void disableRemoteLog() {
        mContainer.disableRemoteLog();
    }

    public void remoteBusDownloadVideo(String traceId, boolean overwrite, String relativePath) {
        mContainer.remoteBusDownloadVideo(traceId, overwrite, relativePath);
    }

    public void remoteBusStopDownloadVideo() {
        mContainer.remoteBusStopDownloadVideo();
    }

    public void remoteBusUploadPicture(String picPath, boolean compress) {
        mContainer.remoteBusUploadPicture(picPath, compress);
    }

    public void remoteBusStopUploadPicture() {
        mContainer.remoteBusStopUploadPicture();
    }

    public void remoteBusSetDownloadPicturePath(boolean overwrite) {
        mContainer.remoteBusSetDownloadPicturePath(overwrite);
    }

    public void notifyActionResult(CGNotifyActionResultParams cgActionResultParams) {
        mContainer.notifyActionResult(cgActionResultParams);
    }

    public void enableAdjustBandwithRate(boolean enableAdjustBandwithBitrate) {
        mContainer.enableAdjustBandwidthRate(enableAdjustBandwithBitrate);
    }

    public void updateBandwithConfig(int limitBitrate, double ratioThreshold, boolean triggerReconnect) {
        mContainer.updateBandwidthConfig(limitBitrate, ratioThreshold, triggerReconnect);
    }

    public void reportDownloadedBytes(long totalBytesDownload) {
        mContainer.reportDownloadedBytes(totalBytesDownload);
    }

    @Override
    public long getCurrentDownloadedBytes() {
        return mContainer.getCurrentDownloadedBytes();
    }

    @Override
    public void dealConfig(String configData) {
        mContainer.dealConfig(configData);
    }

    @Override
    public boolean isChannelEnable() {
        return mContainer.isChannelEnable();
    }

    @Override
    public void dealMethod(String traceId) {
        mContainer.dealMethod(traceId);
    }

    /**
     * Delegates to the CGPingManager singleton, adding this adapter's current session and the
     * container's playability test.
     */
    @Override
    public void dealPing(CGJSMethodInfo methodInfo, int num) {
        CGPingManager.getInstance().dealPing(methodInfo, num, getGameSession(), mContainer.getPlayabilityTest());
    }

    @Override
    public void dealLongTest(CGJSMethodInfo methodInfo) {
        CGPingManager.getInstance().dealLongTest(methodInfo, getGameSession(), mContainer.getPlayabilityTest());
    }

    /**
     * Forwards method and data to the container with null tracing. The overload below passes the
     * caller's tracing map instead.
     */
    @Override
    public void sendBroadcast(int module, String method, String data) {
        mContainer.sendBroadcast(method, data, null);
    }

    @Override
    public void sendBroadcast(int module, String method, String data, Map<String, Object> tracing) {
        mContainer.sendBroadcast(method, data, tracing);
    }

    /**
     * Returns the same container list as getControlDataList.
     */
    public List<CGControlData> getGamePadList() {
        return mContainer.getControlDataList();
    }

    @Override
    public String getGameResolution() {
        return mContainer.getGameResolution();
    }

    @Override
    public boolean getIsShowMouseCursorInTouchMode() {
        return mContainer.getIsShowMouseCursorInTouchMode();
    }

    @Override
    public Set<String> getHasSendUnRepeatableCodes() {
        return mContainer.getHasSendUnRepeatableCodes();
    }

    @Override
    public boolean isDeviceSupportH265() {
        return mContainer.isDeviceSupportH265();
    }

    /**
     * The argument becomes the message of a new Throwable whose stack trace is captured. The trace
     * therefore shows the call path that reached the caller, returned as a one-entry map under
     * "stackTraceString".
     */
    private static Map<String, Object> getStackTraceString(String bizId) {
        String stackTraceString = Log.getStackTraceString(new Throwable(bizId));
        Map<String, Object> params = new HashMap<>(2);
        params.put("stackTraceString", stackTraceString);
        return params;
    }

    /**
     * Maps the prepare option onto the JSON keys the JS prepare call reads. The option's
     * extraParams must be non-null, because it is both written to and copied below. Note that
     * force264 writes forceCodec "1" into the caller's option itself.
     */
    private JSONObject buildPrepareParam(CGGameCorePrepareObj cgPrepareGammingOption) {
        Map<String, Object> prepareParamsMap = new HashMap<>();
        prepareParamsMap.put("regionId", cgPrepareGammingOption.region);
        prepareParamsMap.put("autoReconnect", cgPrepareGammingOption.autoReconnect);
        prepareParamsMap.put("gameCmdParam", cgPrepareGammingOption.gameCmdParam);
        prepareParamsMap.put("gameSession", cgPrepareGammingOption.gameSession);
        prepareParamsMap.put("userId", cgPrepareGammingOption.userId);
        prepareParamsMap.put("userToken", cgPrepareGammingOption.token);
        prepareParamsMap.put("userLevel", cgPrepareGammingOption.userLevel);
        prepareParamsMap.put("userPriority", cgPrepareGammingOption.userPriority);
        prepareParamsMap.put("forceStart", cgPrepareGammingOption.forceStart);
        prepareParamsMap.put("linkPlay", cgPrepareGammingOption.linkPlay);
        // The device score is sent as a string, unlike the numeric bitrate and fps values.
        prepareParamsMap.put("deviceScore", String.valueOf(ScoreUtil.getDeviceScore()));
        prepareParamsMap.put("mixGameId", cgPrepareGammingOption.mixGameId);
        // chainId is added only when a CGPaasUTProtocol service is registered for this bizId.
        // Otherwise the key is absent.
        CGPaasUTProtocol cgPaasUTProtocol = ZennoRioService.getMultipInstanceService(mBizId, CGPaasUTProtocol.class);
        if (cgPaasUTProtocol != null) {
            prepareParamsMap.put("chainId", cgPaasUTProtocol.getChainId("10"));
        }
        prepareParamsMap.put("controllerIds", cgPrepareGammingOption.controllerIds);
        // Done before extraParams is copied further down, so the copy and the JSON sent to JS
        // include forceCodec.
        if (cgPrepareGammingOption.force264) {
            cgPrepareGammingOption.extraParams.put("forceCodec", "1");
        }
        // The boolean is sent as 1 or 0.
        prepareParamsMap.put("bitrateSelfAdaption", cgPrepareGammingOption.bitrateSelfAdaption ? 1 : 0);
        // -1 marks a value that is not set. For example, bitrate -1 with fps 60 adds only
        // "fps":60, and bitrate, fps and resolution are each left out when they are -1.
        if (cgPrepareGammingOption.bitrate != -1) {
            prepareParamsMap.put("bitrate", cgPrepareGammingOption.bitrate);
        }
        if (cgPrepareGammingOption.fps != -1) {
            prepareParamsMap.put("fps", cgPrepareGammingOption.fps);
        }
        if (cgPrepareGammingOption.resolution != -1) {
            prepareParamsMap.put("resolution", cgPrepareGammingOption.resolution);
        }
        prepareParamsMap.put("manualReconnect", cgPrepareGammingOption.manualReconnect);
        // Copied into a new HashMap so that changing gameInput below does not alter the option's
        // own extraParams.
        Map<String, Object> extraParamsMap = new HashMap<>(cgPrepareGammingOption.extraParams);
        Object prepareInputType = extraParamsMap.get("gameInput");
        // Only a String gameInput is passed through CGInputConfig.transformInputType. Any other
        // value is left as it is.
        if (prepareInputType instanceof String) {
            String gameInput = CGInputConfig.transformInputType((String) extraParamsMap.remove("gameInput"));
            extraParamsMap.put("gameInput", gameInput);
        }
        prepareParamsMap.put("extraParams", new JSONObject(extraParamsMap));

        // 开发调试参数
        CGDevelopManager.addPrepareDevelopParam(cgPrepareGammingOption.extraParams, prepareParamsMap);
        // The developer parameters added just above come from the option's own extraParams and go
        // into this top-level map, so they are part of the returned JSON.
        return new JSONObject(prepareParamsMap);
    }

    /**
     * Packs the three id fields into the stop JSON. Null values are put into the map as they are.
     */
    private static JSONObject buildStopGamingParam(String mixGameId, String userId, String userToken) {
        Map<String, Object> config = new HashMap<>(4);
        config.put("mixGameId", mixGameId);
        config.put("userId", userId);
        config.put("userToken", userToken);
        return new JSONObject(config);
    }

    /**
     * Packs the single onlyLocal flag into the stop JSON used by the two-argument stop.
     */
    private static JSONObject buildStopGamingParam(boolean onlyLocal) {
        Map<String, Object> config = new HashMap<>(2);
        config.put("onlyLocal", onlyLocal);
        return new JSONObject(config);
    }

    /**
     * Packs userId and userToken into the JSON for requestGameState.
     */
    private static JSONObject buildRequestGameStateParam(String userId, String userToken) {
        Map<String, Object> config = new HashMap<>(2);
        config.put("userId", userId);
        config.put("userToken", userToken);
        return new JSONObject(config);
    }

    /**
     * Renames the refresh flag to the key "forcePing" that the region-list JS call receives.
     */
    private static JSONObject buildRequestRegionListParam(String mixGameId, boolean isForcedRefresh) {
        Map<String, Object> config = new HashMap<>(2);
        config.put("mixGameId", mixGameId);
        config.put("forcePing", isForcedRefresh);
        return new JSONObject(config);
    }

    /**
     * Puts the caller's duration under "time" for the network speed check.
     */
    private static JSONObject buildCheckNetworkSpeedParam(long timeMillis) {
        Map<String, Object> config = new HashMap<>(2);
        config.put("time", timeMillis);
        return new JSONObject(config);
    }
}
