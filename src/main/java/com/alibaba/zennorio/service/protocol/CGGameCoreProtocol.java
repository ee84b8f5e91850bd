/*
 * Declares the SDK's entry points for a game app: lifecycle calls (init, prepare, the start
 * overloads, stop, pause, resume, restart), input in custom and default forms, HID switches, and
 * queries whose answers arrive later. Only a few calls return a value directly, such as the HID
 * state, display size, device score and H.265 support.
 */
package com.alibaba.zennorio.service.protocol;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.widget.FrameLayout;

import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGGameCorePrepareObj;
import com.alibaba.zennorio.service.model.CGGameCoreRestartObj;
import com.alibaba.zennorio.service.model.CGKeyboardEventObj;
import com.alibaba.zennorio.service.model.CGMouseEventObj;
import com.alibaba.zennorio.service.model.gamepad.CGGamepad;

import java.util.List;
import java.util.Map;

/**
 * The game app's entry to the SDK: lifecycle, input, queries. Results come back as ACG game
 * events through CGPaaSListenerProtocol.
 */
public interface CGGameCoreProtocol {

    void init(Context activity);

    /**
     * The three start overloads differ in where frames are drawn: a SurfaceTexture, a Surface, or
     * only the FrameLayout.
     */
    void start(Context activity, FrameLayout renderView, SurfaceTexture texture);

    void start(Context activity, FrameLayout renderView, Surface surface);

    void start(Context activity, FrameLayout renderView);

    /**
     * Fields of params left at -1 keep the game manager's defaults.
     */
    void prepare(CGGameCorePrepareObj params);

    void serviceStop();

    void clientStop();

    void servicePause();

    void serviceResume();

    void serviceSendCommand(String command);

    void setReceiveDateTime(Context activity, int time);

    void customGamepadEvent(CGCustomGamepadEventObj eventObj);

    void customKeyboardEvent(CGKeyboardEventObj keyboardEventObj);

    void customMouseEvent(CGMouseEventObj mouseEventObj);

    void defaultMouseEvent(CGMouseEventObj mouseEventObj);

    void defaultKeyboardEvent(CGKeyboardEventObj keyboardEventObj);

    void defaultTouchEvent(MotionEvent ev);

    /**
     * key is a CGHid desc, such as touchEnable or mouseEnable, and enable switches that device's
     * events on or off.
     */
    boolean setHidConfig(String key, boolean enable);

    boolean getHidConfig(String key);

    void stopDispatch();

    void stopGaming(String mixGameId);

    /**
     * accessKey has the same name as the credential key in CGAppContextProtocol's map.
     */
    void requestRegionList(String accessKey);

    void setVideoSize(Context activity, int size);

    void requestGameState();

    void requestGameData(Map<String, Object> params);

    void sendDataToGame(byte[] data);

    /**
     * bitrateAdaption is an int here, while CGGameCorePrepareObj holds it as a boolean.
     */
    void setBitrate(Context activity, int originalBitrate, int bitrateAdaption);

    String getBizDataForServer();

    void retryConnectServer();

    void setAudioMute(Context activity, boolean enable);

    void setSupportProviders(String supportedProviders);

    void setFrameInterval(long frameInterval);

    String getDisplaySize();

    /**
     * Empty mixGameId or controllerIds in restartObj fall back to the values from the last
     * prepare.
     */
    void restart(CGGameCoreRestartObj restartObj);

    int getDeviceScore();

    void checkRtt();

    void sendSensorData(int type, int x, int y, int z);

    void onceKeepAlive();

    /**
     * Whether the device decodes H.265 in hardware.
     */
    boolean isDeviceSupportH265();

    /**
     * The controller list the game script sends.
     */
    void setGamePadControllers(List<CGGamepad> controllers, String gameType, boolean isVertical, boolean isManual);

    /**
     * The slot's "setting" from the script's game init.
     */
    void setSlotSettingConfig(String slotSettingConfig);
}
