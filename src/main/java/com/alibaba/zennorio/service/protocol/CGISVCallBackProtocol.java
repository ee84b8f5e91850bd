package com.alibaba.zennorio.service.protocol;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * The stream engine's callbacks into the current ISV adapter (registered by CGGameManager.switchPlugin).
 */
public interface CGISVCallBackProtocol {

    /** The session failed or was closed, with the engine's error code. */
    void startGameError(int code, String desc);

    /** A progress or info code from the engine (6042 connected, 6080 authorised, ...). */
    void startGameInfo(int code, String desc);

    /** The first frame is shown. */
    void startGameScreen();

    void showConfigView();

    void videoCodecError(String errorMsg);

    /** Running statistics as a JSON string. */
    void showGameStatisticsData(String statisticsData);

    void OnGamePadVibration(int userIndex, int leftMotorSpeed, int rightMotorSpeed);

    /** Data the game sent over the data channel. */
    void onGameData(byte[] bytes);

    void onCursorData(int cursorMode, String cursorDesc, int cursorWidth, int cursorHeight, int cursorHotspotX, int cursorHotspotY);

    void onCursorData(int function, String data, int length);

    void onCursorPos(int x, int y);

    void onTlog(String type, String tag, String params);

    String getOrangeConfig(String orangeGroupId, String orangeKey, String defaultValue);

    Map<String, String> getOrangeConfigs(String orangeGroupId);

    void onFrameIntervalAvailable(Bitmap bitmap);
}
