// Stands in for the stream engine plug-in that GameSurfaceAdapter drives (CGWLinkPluginProtocol): a plain recorder, see EngineStandIn.
package stubs.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;

import com.alibaba.zennorio.service.plugin_protocol.CGWLinkPluginProtocol;
import com.alibaba.zennorio.service.protocol.CGISVCallBackProtocol;

public class WLinkEngineStandIn extends EngineStandIn implements CGWLinkPluginProtocol {

    @Override
    public void addSurface(Surface surface) {
        record("addSurface");
    }

    @Override
    public void addSurfaceTexture(SurfaceTexture surfaceTexture) {
        record("addSurfaceTexture");
    }

    @Override
    public void initSurfaceView(Activity activity, SurfaceView surfaceView, int decoder) {
        record("initSurfaceView", decoder);
    }

    @Override
    public void setDecodeFailedTime(int times) {
        record("setDecodeFailedTime", times);
    }

    @Override
    public void connectServer(String ip, int port, int connectType, String token, String uid, int decoder, int startType) {
        record("connectServer", ip, port, connectType, token, decoder, startType);
        answerConnect();
    }

    @Override
    void showCursor(CGISVCallBackProtocol cb) {
        // No image data, so the adapter shows its default cursor drawable.
        cb.onCursorData(1, "", 0);
    }

    @Override
    public void sendMSGToGame(String msg) {
        record("sendMSGToGame", msg);
    }

    @Override
    public void onGamePadAxis(int playerIndex, int axis, int xValue, int yValue) {
        record("onGamePadAxis", axis, xValue, yValue);
    }

    @Override
    public void OnGamePadButton(int playerIndex, int keyCode, int action) {
        record("OnGamePadButton", keyCode, action);
        answerButton(playerIndex, action == 0);
    }

    @Override
    public void onCustomTouchEvent(MotionEvent event) {
        record("onCustomTouchEvent", event.getAction(), (int) event.getX(), (int) event.getY());
    }

    @Override
    public void onCustomMouseEvent(int event, int action, int xValue, int yValue) {
        record("onCustomMouseEvent", event, action, xValue, yValue);
    }

    @Override
    public void onKeyBoardEvent(int keyCode, int action) {
        record("onKeyBoardEvent", keyCode, action);
    }

    @Override
    public void setReceiveDateTime(Context context, int startTime) {
        record("setReceiveDateTime", startTime);
    }

    @Override
    public void setVideoScreen(Context context, int screen) {
        record("setVideoScreen", screen);
    }

    @Override
    public void sendDataToGame(byte[] bytes) {
        record("sendDataToGame", new String(bytes));
        answerData(bytes);
    }

    @Override
    public void sendSensorData(int cmd, int x, int y, int z) {
        record("sendSensorData", cmd, x, y, z);
    }

    @Override
    public void setAVLagThreshold(int threshold) {
        record("setAVLagThreshold", threshold);
    }
}
