package com.alibaba.zennorio.service.plugin_protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;

/**
 * The stream engine that GameSurfaceAdapter drives. It answers through the registered
 * CGISVCallBackProtocol.
 */
public interface CGWLinkPluginProtocol {

    void addSurface(Surface surface);

    void addSurfaceTexture(SurfaceTexture surfaceTexture);

    void initSurfaceView(Activity activity, SurfaceView surfaceView, int decoder);

    /** Consecutive decode failures before the engine reports an error. */
    void setDecodeFailedTime(int times);

    void connectServer(String ip, int port, int connectType, String token, String uid, int decoder, int startType);

    void exitGame();

    void onPause();

    void onResume();

    void sendMSGToGame(String msg);

    void onGamePadAxis(int playerIndex, int axis, int xValue, int yValue);

    void OnGamePadButton(int playerIndex, int keyCode, int action);

    void onCustomTouchEvent(MotionEvent event);

    void onCustomMouseEvent(int event, int action, int xValue, int yValue);

    void onKeyBoardEvent(int keyCode, int action);

    void setReceiveDateTime(Context context, int startTime);

    void setVideoScreen(Context context, int screen);

    void sendDataToGame(byte[] bytes);

    void sendSensorData(int cmd, int x, int y, int z);

    /** Audio/video lag, in ms, above which the engine reports them out of sync. */
    void setAVLagThreshold(int threshold);
}
