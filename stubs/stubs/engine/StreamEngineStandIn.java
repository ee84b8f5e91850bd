// Stands in for the stream engine plug-in that ZennoRioAdapter drives (CGStreamEnginPluginProtocol): a plain recorder, see EngineStandIn.
package stubs.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;

import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGKeyboardEventObj;
import com.alibaba.zennorio.service.model.CGMouseEventObj;
import com.alibaba.zennorio.service.plugin_protocol.CGStreamEnginPluginProtocol;
import com.alibaba.zennorio.service.protocol.CGISVCallBackProtocol;

public class StreamEngineStandIn extends EngineStandIn implements CGStreamEnginPluginProtocol {
    /** Mouse-down action code of the ZennoRioAdapter engine (0x2012). */
    private static final int DOWN = 0x2012;

    @Override
    public void initSurfaceView(Activity activity, SurfaceView surfaceView, int decodeType) {
        record("initSurfaceView", decodeType);
    }

    @Override
    public void initSurface(Activity activity, Surface surface, int decodeType) {
        record("initSurface", decodeType);
    }

    @Override
    public void initSurfaceTexture(Activity activity, SurfaceTexture surfaceTexture, int decodeType) {
        record("initSurfaceTexture", decodeType);
    }

    @Override
    public void connectServer(String ip, int port, int connectType, String token, String uid, int codec, int gameMode) {
        record("connectServer", ip, port, connectType, token, codec, gameMode);
        answerConnect();
    }

    @Override
    void showCursor(CGISVCallBackProtocol cb) {
        // No image data, so the adapter shows its default cursor drawable.
        cb.onCursorData(1, "", 32, 32, 0, 0);
    }

    @Override
    public void sendMSGToGame(String msg, long dateTime) {
        record("sendMSGToGame", msg);
    }

    @Override
    public void onGamePadAxis(CGCustomGamepadEventObj obj) {
        record("onGamePadAxis", obj.event, obj.xValue, obj.yValue);
    }

    @Override
    public void onGamePadButton(CGCustomGamepadEventObj obj) {
        record("onGamePadButton", obj.event, obj.action);
        answerButton(obj.playerIndex, obj.action == DOWN);
    }

    @Override
    public void onKeyBoardEvent(CGKeyboardEventObj obj) {
        record("onKeyBoardEvent", obj.keyCode, obj.action);
    }

    @Override
    public void onCustomMouseEvent(CGMouseEventObj obj) {
        record("onCustomMouseEvent", obj.event, obj.action, obj.xValue, obj.yValue);
    }

    @Override
    public void onCustomTouchEvent(MotionEvent event) {
        record("onCustomTouchEvent", event.getAction(), (int) event.getX(), (int) event.getY());
    }

    @Override
    public void setReceiveDateTime(Context context, int type) {
        record("setReceiveDateTime", type);
    }

    @Override
    public void setVideoScreen(Context context, int screenState) {
        record("setVideoScreen", screenState);
    }

    @Override
    public void sendDataToGame(byte[] bytes, long dateTime) {
        record("sendDataToGame", new String(bytes));
        answerData(bytes);
    }

    @Override
    public void setAudioMute(Context context, boolean isMute) {
        record("setAudioMute", isMute);
    }

    @Override
    public void setFrameInterval(long interval) {
        record("setFrameInterval", interval);
    }

    @Override
    public void timeFlow(boolean isStart, String flowName, String stepName) {
        record("timeFlow", isStart, flowName, stepName);
    }

    @Override
    public void onceKeepAlive() {
        record("onceKeepAlive");
    }

    @Override
    public int getActualVideoWidth() {
        return 1280;
    }

    @Override
    public int getActualVideoHeight() {
        return 720;
    }

    @Override
    public void reportOnlyStatisticsData(Context context, String statisticsKey, String statisticsData) {
        record("reportOnlyStatisticsData", statisticsKey);
    }

    @Override
    public boolean isReconnectUnify() {
        return false;
    }
}
