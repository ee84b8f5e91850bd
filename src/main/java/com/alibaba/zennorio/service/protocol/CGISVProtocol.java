/*
 * Commands a stream engine adapter: onStart opens a session from a CGGameStartObj and game mode,
 * onPause, onResume and onStop follow its lifecycle, and the other calls forward input, messages,
 * raw data and settings to the running stream. Results travel back through CGISVCallBackProtocol.
 */
package com.alibaba.zennorio.service.protocol;

import android.content.Context;
import android.view.MotionEvent;

import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGGameStartObj;
import com.alibaba.zennorio.service.model.CGKeyboardEventObj;
import com.alibaba.zennorio.service.model.CGMouseEventObj;

/**
 * A stream engine adapter (ISV): the game manager drives the session and sends input through it.
 */
public interface CGISVProtocol {

    void onStart(Context context, CGGameStartObj cgGameStartObj, int gameMode);

    void onStop();

    void onPause();

    void onResume();

    void sendMSGToGame(String msg, long dateTime);

    void onGamepadEvent(CGCustomGamepadEventObj obj);

    void onTouchEvent(MotionEvent event);

    void onMouseEvent(CGMouseEventObj cgMouseEventObj);

    void onKeyBoardEvent(CGKeyboardEventObj keyboardEvent);

    /**
     * Takes a raw key code, action and timestamp, where onKeyBoardEvent takes a
     * CGKeyboardEventObj.
     */
    void onCustomKeyBoardEvent(int code, int action, long eventTimestamp);

    void onCustomMouseEvent(CGMouseEventObj cgMouseEventObj);

    void setReceiveDateTime(Context context, int type);

    void setVideoScreen(Context context, int screenState);

    void sendDataToGame(byte[] bytes, long dateTime);

    void setAudioMute(Context context, boolean isMute);

    void setFrameInterval(long interval);

    void onGamePadAxis(CGCustomGamepadEventObj cgCustomGamepadEventObj);

    void onceKeepAlive();

    void sendSensorData(int dataSensorType, int dataX, int dataY, int dataZ);
}
