/*
 * Declares what an adapter calls on a stream engine: an init method binds the render target and
 * decoder type, connectServer opens the stream, and the rest forward lifecycle, input, raw data
 * and settings. Only the video size and reconnect queries return values.
 */
package com.alibaba.zennorio.service.plugin_protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;

import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGKeyboardEventObj;
import com.alibaba.zennorio.service.model.CGMouseEventObj;

/**
 * The stream engine (renderer, decoder, transport) that ZennoRioAdapter drives. It answers
 * through the registered CGISVCallBackProtocol.
 */
public interface CGStreamEnginPluginProtocol {

    /**
     * The three init variants differ only in the render target: a SurfaceView, a bare Surface or a
     * SurfaceTexture.
     */
    void initSurfaceView(Activity activity, SurfaceView surfaceView, int decodeType);

    void initSurface(Activity activity, Surface surface, int decodeType);

    void initSurfaceTexture(Activity activity, SurfaceTexture surfaceTexture, int decodeType);

    void connectServer(String ip, int port, int connectType, String token, String uid, int codec, int gameMode);

    void exitGame();

    void onPause();

    void onResume();

    /**
     * Text for the game, stamped with the caller's time; sendDataToGame carries raw bytes instead.
     */
    void sendMSGToGame(String msg, long dateTime);

    void onGamePadAxis(CGCustomGamepadEventObj obj);

    void onGamePadButton(CGCustomGamepadEventObj obj);

    void onKeyBoardEvent(CGKeyboardEventObj obj);

    void onCustomMouseEvent(CGMouseEventObj obj);

    void onCustomTouchEvent(MotionEvent event);

    void setReceiveDateTime(Context context, int type);

    void setVideoScreen(Context context, int screenState);

    void sendDataToGame(byte[] bytes, long dateTime);

    void setAudioMute(Context context, boolean isMute);

    /**
     * Captured frames reach CGFrameIntervalProtocol.onFrameIntervalAvailable at this interval.
     */
    void setFrameInterval(long interval);

    void timeFlow(boolean isStart, String flowName, String stepName);

    void onceKeepAlive();

    /**
     * Width and height of the video as the engine reports it, read through these getters.
     */
    int getActualVideoWidth();

    int getActualVideoHeight();

    void reportOnlyStatisticsData(Context context, String statisticsKey, String statisticsData);

    boolean isReconnectUnify();
}
