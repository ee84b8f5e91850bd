/*
 * Calls to this adapter arrive through CGGameCoreProtocol, and ZennoRioSDK, GameUtil or ScoreUtil
 * do the work. The adapter keeps no state of its own. Two stop calls read the game session from
 * GameUtil at call time and do nothing further when it is empty. setBitrate can also reset the
 * ceiling of the SDK's bitrate strategy manager after the bitrate change. Each report passes an
 * event name, a detail value (often null or a summary), a code string, a stage label and a
 * category label.
 */
package com.alibaba.zennorio.sdk.adapter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.widget.FrameLayout;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.event.CGGameReportHelper;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.sdk.utils.ScoreUtil;
import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGGameCorePrepareObj;
import com.alibaba.zennorio.service.model.CGGameCoreRestartObj;
import com.alibaba.zennorio.service.model.CGKeyboardEventObj;
import com.alibaba.zennorio.service.model.CGMouseEventObj;
import com.alibaba.zennorio.service.model.gamepad.CGGamepad;
import com.alibaba.zennorio.service.protocol.CGGameCoreProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CGGameCoreProtocol by forwarding every call to the static ZennoRioSDK methods.
 * Lifecycle and control calls first record an event through CGGameReportHelper, so the report is
 * sent even when the delegated call is then skipped or fails. Input, query and data calls are
 * forwarded without a report.
 */
public class CGGameCoreAdapter implements CGGameCoreProtocol {
    @Override
    public void init(Context activity) {
        // init is the only call reported with code "0" instead of "10". The report is made before
        // ZennoRioSDK.init runs.
        CGGameReportHelper.reportGameEvent("init", null, "0", "init", "paas");
        ZennoRioSDK.init(activity);
    }

    @Override
    public void start(Context activity, FrameLayout renderView, SurfaceTexture texture) {
        // Only whether the texture is non-null goes into the report, as "SurfaceTexture: true" or
        // "SurfaceTexture: false". The three start overloads differ only in the render target they
        // pass on and the one they describe.
        CGGameReportHelper.reportGameEvent("start", "SurfaceTexture: " + (texture != null),
                "10", "start", "isv");
        ZennoRioSDK.start(activity, renderView, texture);
    }

    @Override
    public void start(Context activity, FrameLayout renderView, Surface surface) {
        // The report shows whether the Surface is non-null. The Surface itself is handed to
        // ZennoRioSDK.start unchanged.
        CGGameReportHelper.reportGameEvent("start", "Surface: " + (surface != null),
                "10", "start", "isv");
        ZennoRioSDK.start(activity, renderView, surface);
    }

    @Override
    public void start(Context activity, FrameLayout renderView) {
        // This overload reports whether the container is non-null and passes ZennoRioSDK.start no
        // separate texture or surface.
        CGGameReportHelper.reportGameEvent("start", "FrameLayout: " + (renderView != null),
                "10", "start", "isv");
        ZennoRioSDK.start(activity, renderView);
    }

    @Override
    public void prepare(CGGameCorePrepareObj params) {
        // The whole prepare object is passed as the report detail. The stage label "shedule" is
        // spelled as the other scheduling reports spell it.
        CGGameReportHelper.reportGameEvent("prepare", params, "10", "shedule", "paas");
        ZennoRioSDK.prepare(params);
    }

    @Override
    public void serviceStop() {
        // The event is reported before the session check, so a stop with no session is still
        // recorded but never reaches ZennoRioSDK.
        CGGameReportHelper.reportGameEvent("serviceStop", GameUtil.getGameSession(),
                "10", "quit", "accs");
        // A null or empty session means there is nothing to stop, so ZennoRioSDK.serviceStop is
        // skipped.
        if (TextUtils.isEmpty(GameUtil.getGameSession())) {
            return;
        }

        ZennoRioSDK.serviceStop();
    }

    @Override
    public void clientStop() {
        // This follows the same order as serviceStop: the report is made first, and the client
        // stop is skipped when the session is empty.
        CGGameReportHelper.reportGameEvent("clientStop", GameUtil.getGameSession(),
                "10", "running", "isv");
        if (TextUtils.isEmpty(GameUtil.getGameSession())) {
            return;
        }

        ZennoRioSDK.clientStop();
    }

    @Override
    public void servicePause() {
        // Pause and resume report a null detail and are always forwarded, with no session check.
        CGGameReportHelper.reportGameEvent("servicePause", null,
                "10", "running", "isv");
        ZennoRioSDK.servicePause();
    }

    @Override
    public void serviceResume() {
        CGGameReportHelper.reportGameEvent("serviceResume", null,
                "10", "running", "isv");
        ZennoRioSDK.serviceResume();
    }

    @Override
    public void serviceSendCommand(String command) {
        // This call is forwarded without a report, like the input, query and data calls below.
        ZennoRioSDK.serviceSendCommand(command);
    }

    @Override
    public void setReceiveDateTime(Context activity, int time) {
        ZennoRioSDK.setReceiveDateTime(activity, time);
    }

    @Override
    public void customGamepadEvent(CGCustomGamepadEventObj eventObj) {
        ZennoRioSDK.customGamepadEvent(eventObj);
    }

    @Override
    public void customKeyboardEvent(CGKeyboardEventObj keyboardEventObj) {
        ZennoRioSDK.customKeyboardEvent(keyboardEventObj);
    }

    @Override
    public void customMouseEvent(CGMouseEventObj mouseEventObj) {
        ZennoRioSDK.customMouseEvent(mouseEventObj);
    }

    @Override
    public void defaultMouseEvent(CGMouseEventObj mouseEventObj) {
        ZennoRioSDK.defaultMouseEvent(mouseEventObj);
    }

    @Override
    public void defaultKeyboardEvent(CGKeyboardEventObj keyboardEventObj) {
        ZennoRioSDK.defaultKeyboardEvent(keyboardEventObj);
    }

    @Override
    public void defaultTouchEvent(MotionEvent ev) {
        ZennoRioSDK.defaultTouchEvent(ev);
    }

    @Override
    public boolean setHidConfig(String key, boolean enable) {
        // The SDK's boolean result is returned unchanged.
        return ZennoRioSDK.setHidConfig(key, enable);
    }

    @Override
    public boolean getHidConfig(String key) {
        return ZennoRioSDK.getHidConfig(key);
    }

    @Override
    public void stopDispatch() {
        CGGameReportHelper.reportGameEvent("stopDispatch", null,
                "10", "shedule", "paas");
        ZennoRioSDK.stopDispatch();
    }

    @Override
    public void stopGaming(String mixGameId) {
        CGGameReportHelper.reportGameEvent("stopGaming", mixGameId,
                "10", "shedule", "paas");
        ZennoRioSDK.stopGaming(mixGameId);
    }

    @Override
    public void requestRegionList(String accessKey) {
        CGGameReportHelper.reportGameEvent("requestRegionList", accessKey,
                "10", "ping", "mtop");
        // The second argument is fixed to true, so this protocol method gives callers no way to
        // pass false.
        ZennoRioSDK.requestRegionList(accessKey, true);
    }

    @Override
    public void setVideoSize(Context activity, int size) {
        CGGameReportHelper.reportGameEvent("setVideoSize", size,
                "10", "start", "isv");
        ZennoRioSDK.setVideoSize(activity, size);
    }

    @Override
    public void requestGameState() {
        ZennoRioSDK.requestGameState();
    }

    @Override
    public void requestGameData(Map<String, Object> params) {
        ZennoRioSDK.requestGameData(params);
    }

    @Override
    public void sendDataToGame(byte[] data) {
        ZennoRioSDK.sendDataToGame(data);
    }

    @Override
    public void setBitrate(Context activity, int originalBitrate, int bitrateAdaption) {
        // This map exists only to carry both values into the report, for example {bitrate=4000,
        // bitrateAdaption=1}. The SDK gets them as two separate ints.
        Map params = new HashMap();
        params.put("bitrate", originalBitrate);
        params.put("bitrateAdaption", bitrateAdaption);

        CGGameReportHelper.reportGameEvent("setBitrate", params,
                "10", "running", "isv");
        ZennoRioSDK.setBitrate(activity, originalBitrate, bitrateAdaption);

        // Let the adaptive bitrate strategy use the new bitrate as its ceiling
        if (GameUtil.getGameConnectType() == 0
                && GameUtil.isBitrateAdaption() && 2 == GameUtil.getIsvType()
                && ZennoRioSDK.checkValidCGBitrateStrategyManager()) {
            // This line runs only when all four checks pass: connect type 0, adaption on, ISV type
            // 2 and a valid strategy manager. With any other combination, only the setBitrate call
            // above takes effect.
            ZennoRioSDK.getCGBitrateStrategyManager().resetMaxBitrate(originalBitrate);
        }
    }

    @Override
    public String getBizDataForServer() {
        // This method reports after the call, unlike the others, because the detail is the string
        // the SDK returned.
        String returnString = ZennoRioSDK.getBizDataForServer();
        CGGameReportHelper.reportGameEvent("getBizDataForServer", returnString,
                "10", "shedule", "paas");
        return returnString;
    }

    @Override
    public void retryConnectServer() {
        CGGameReportHelper.reportGameEvent("retryConnectServer", null,
                "10", "running", "isv");
        ZennoRioSDK.retryConnectServer();
    }

    @Override
    public void setAudioMute(Context activity, boolean enable) {
        CGGameReportHelper.reportGameEvent("setAudioMute", enable,
                "10", "start", "isv");
        ZennoRioSDK.setAudioMute(activity, enable);
    }

    @Override
    public void setSupportProviders(String supportedProviders) {
        ZennoRioSDK.setSupportProviders(supportedProviders);
    }

    @Override
    public void setFrameInterval(long frameInterval) {
        // The frame interval is logged at debug level instead of being reported.
        LogUtil.d("CGGameCoreAdapter", "setFrameInterval(" + frameInterval + ")");
        ZennoRioSDK.setFrameInterval(frameInterval);
    }

    @Override
    public String getDisplaySize() {
        return ZennoRioSDK.getDisplaySize();
    }

    @Override
    public void restart(CGGameCoreRestartObj restartObj) {
        CGGameReportHelper.reportGameEvent("restart", restartObj,
                "10", "restart", "paas");
        ZennoRioSDK.restart(restartObj);
    }

    @Override
    public int getDeviceScore() {
        // The score comes from ScoreUtil; unlike the other methods, this one does not go through
        // ZennoRioSDK.
        return ScoreUtil.getDeviceScore();
    }

    @Override
    public void checkRtt(){
        // The RTT check is forwarded with no report.
        ZennoRioSDK.checkRtt();
    }

    @Override
    public void sendSensorData(int type, int x, int y, int z) {
        // The detail is a text summary, for example type 1 and values 2, 3, 4 give "type:1 x:2 y:3
        // z:4".
        CGGameReportHelper.reportGameEvent("sendSensorData", "type:" + type +" x:" + x + " y:" + y + " z:" + z,
                "10", "running", "isv");
        ZennoRioSDK.sendSensorData(type, x, y , z);
    }

    @Override
    public void onceKeepAlive() {
        CGGameReportHelper.reportGameEvent("onceKeepAlive", null,
                "10", "running", "isv");
        ZennoRioSDK.onceKeepAlive();
    }

    @Override
    public boolean isDeviceSupportH265() {
        // GameUtil answers this directly, without going through ZennoRioSDK.
        return GameUtil.deviceSupportH265Decoder();
    }

    /**
     * This version keeps the controller list only.
     */
    @Override
    public void setGamePadControllers(List<CGGamepad> controllers, String gameType, boolean isVertical,
            boolean isManual) {
        GameUtil.setGamePadControllers(controllers);
    }

    /**
     * This version takes the settings from the game init data itself (ZennoRioSDK.dealGameInit),
     * so there is nothing to keep here.
     */
    @Override
    public void setSlotSettingConfig(String slotSettingConfig) {
    }
}
