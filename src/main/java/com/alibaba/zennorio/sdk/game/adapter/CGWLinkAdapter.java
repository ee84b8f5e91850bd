/*
 * Adapts the SDK's cloud-game session interface to a CGWLinkPluginProtocol service, which it looks
 * up from ZennoRioService on every call; when that service is absent, the plugin call is skipped.
 * onStart validates the start object, adds a SurfaceView to the caller's container, fits it to the
 * server resolution once the container has been laid out, and then connects. Gamepad, mouse, touch
 * and keyboard input is converted to the plugin's codes and forwarded, and it is also reported to
 * the CGHIDMonitorProtocol service. Status, error, data and cursor callbacks are routed to the JS
 * bridge, SDK broadcasts and monitor events. Cursor drawing depends on the container and
 * decor-view offset that onStart sets up.
 */
package com.alibaba.zennorio.sdk.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.R;
import com.alibaba.zennorio.sdk.event.GameEventUtil;
import com.alibaba.zennorio.sdk.jsbridge.JSBridgeUtil;
import com.alibaba.zennorio.sdk.kubus.Event;
import com.alibaba.zennorio.sdk.utils.ApplicationUtil;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.sdk.utils.UIUtils;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGGameStartObj;
import com.alibaba.zennorio.service.model.CGHid;
import com.alibaba.zennorio.service.model.CGKeyboardEventObj;
import com.alibaba.zennorio.service.model.CGMouseEventObj;
import com.alibaba.zennorio.service.model.CGNotifyActionResultParams;
import com.alibaba.zennorio.service.model.CGVibrationObj;
import com.alibaba.zennorio.service.plugin_protocol.CGRemoteBusUserNotifyListener;
import com.alibaba.zennorio.service.plugin_protocol.CGWLinkPluginProtocol;
import com.alibaba.zennorio.service.protocol.CGHIDMonitorProtocol;
import com.alibaba.zennorio.service.protocol.CGISVCallBackProtocol;
import com.alibaba.zennorio.service.protocol.CGISVProtocol;
import com.alibaba.zennorio.service.protocol.CGPaaSListenerProtocol;
import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * wlink isv的封装
 */
public class CGWLinkAdapter implements CGISVProtocol, CGISVCallBackProtocol, View.OnLayoutChangeListener {

    /**
     * Created in onStart and added to the container, then handed to the plugin's initSurfaceView;
     * adapterSurfaceView and onLayoutChange resize it.
     */
    private SurfaceView mSurfaceView;
    /**
     * Passed as the last argument of every connectServer call; both onStart and retryConnect
     * overwrite it before connecting.
     */
    private int mConnectTime;
    /**
     * This and mTokenLegal are reset to false at the start of each onStart.
     */
    private boolean mHasConnect = false;
    private Context mContext;
    /**
     * Screen position of the decor view, filled in asynchronously by getLocationOnWindow;
     * resetCursorPosition subtracts it from raw screen coordinates. The value stays 0 until the
     * posted task runs, or for good when the context is not an Activity.
     */
    private int mDecorViewLocationX = 0;
    private int mDecorViewLocationY = 0;
    private boolean mTokenLegal = false;
    /**
     * Overlay that draws the remote cursor inside the container; it is created lazily by
     * onCursorData and reused across later cursor updates.
     */
    private ImageView mCursorImage;
    /**
     * True only after onCursorData receives isShow == 1; every input path checks it before moving
     * or showing the cursor overlay.
     */
    private boolean mCursorIsShow = false;
    private Bitmap mCursorBitmap;
    private static String TAG = "CGWLinkAdapter";
    /**
     * Taken from the start object in onStart; onCursorData can recover it from the SurfaceView's
     * parent when it is null.
     */
    private FrameLayout mContainerLayout;
    /**
     * Kept so adapterSurfaceView can tell whether an external SurfaceTexture or Surface was
     * supplied, which switches sizing to 1x1.
     */
    private CGGameStartObj mCGGameStartObj;

    /**
     * Fails fast when the start object is unusable, sending one failure event and touching no
     * views. Otherwise it builds the surface, schedules its sizing, connects on the first-attempt
     * path, and announces the launch.
     */
    @Override
    public void onStart(Context context, CGGameStartObj obj, int connectTime) {
        //拿到DecorView在屏幕上的坐标
        getLocationOnWindow(context);
        mConnectTime = connectTime;
        this.mCGGameStartObj = obj;
        mContext = context;
        // Computed before the validity check so the failure event can name the first missing
        // field; an empty ip, for example, gives the suffix _4.
        int invalidType = getParamsInValidType(obj);
        if (!checkStartParamsValid(obj)) {
            // The failure event goes through CGGameEventUtil with the context when the SDK's event
            // manager check returns true, and through the SDK broadcast otherwise.
            if (ZennoRioSDK.checkInvalidCGEventManager()) {
                CGGameEventUtil.sendACGGameEventBroadcast(context, 200, "2001028", "因数据问题导致游戏绘制失败_" + invalidType);
            } else {
                ZennoRioSDK.sendACGGameEventBroadcast(200, "2001028", "因数据问题导致游戏绘制失败_" + invalidType);
            }
            return;
        }

        mContainerLayout = obj.containerView;
        mSurfaceView = new SurfaceView(context);

        LayoutParams layoutParams;
        // When frames go to an external SurfaceTexture or Surface, the SurfaceView in the
        // container is only 1x1, not full size.
        if (obj.mSurfaceTexture != null || obj.surface != null) {
            layoutParams = new LayoutParams(1, 1);
        } else {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        layoutParams.gravity = Gravity.CENTER;
        mContainerLayout.addView(mSurfaceView, layoutParams);
        mHasConnect = false;
        mTokenLegal = false;
        // Records the client resolution right away; reAdapterSurfaceView records it again after
        // the posted resize.
        GameEventUtil.addClientResolution(mContainerLayout, mSurfaceView, false);
        reAdapterSurfaceView();
        // isRetry is false here, so the plugin also registers surfaces and initialises the
        // SurfaceView before connecting.
        initAndConnectServer(context, obj, false);
        ZennoRioSDK.sendACGGameEventBroadcast(270, "2701010", "开始启动游戏实例");
        // Passes 1 to both the plugin and the HID monitor through setReceiveDateTime.
        setReceiveDateTime(mContext, 1);
    }

    /**
     * Posting to the container defers the resize until after a layout pass, so getWidth and
     * getHeight are no longer 0.
     */
    private void reAdapterSurfaceView() {
        mContainerLayout.post(new Runnable() {
            @Override
            public void run() {
                // When auto-adapt is disabled, this returns before the layout listener is
                // registered, so onLayoutChange never fires for this adapter.
                if (GameUtil.isDisableAutoAdapterView()) {
                    return;
                }
                FrameLayout.LayoutParams layoutParams = CGWLinkAdapter.this.adapterSurfaceView();
                GameEventUtil.addClientResolution(mContainerLayout, mSurfaceView, false);
                mSurfaceView.setLayoutParams(layoutParams);
                // The listener is added only after the first fit, so later size changes scale the
                // already-fitted size.
                mContainerLayout.addOnLayoutChangeListener(CGWLinkAdapter.this);
            }
        });
    }

    /**
     * 获取无效类型
     */
    private int getParamsInValidType(CGGameStartObj startObj) {
        // Runs the same checks in the same order as checkStartParamsValid and returns the number
        // of the first one that fails. A null token with a null container gives 2; 0 means every
        // check passed.
        if (startObj == null) {
            return 1;
        }
        if (TextUtils.isEmpty(startObj.gameToken)) {
            return 2;
        }
        if (startObj.containerView == null) {
            return 3;
        }
        if (TextUtils.isEmpty(startObj.ip)) {
            return 4;
        }
        if (startObj.port <= 0) {
            return 5;
        }
        return 0;
    }

    /**
     * The lookup is posted to the decor view so it runs after the window has been laid out; the
     * coordinates are only valid once that task has executed.
     */
    private void getLocationOnWindow(Context context) {
        try {
            if (context instanceof Activity) {
                View decorView = ((Activity) context).getWindow().getDecorView();
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        decorView.getLocationOnScreen(location);
                        mDecorViewLocationX = location[0];
                        mDecorViewLocationY = location[1];
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查启动参数是否有效
     */
    private boolean checkStartParamsValid(CGGameStartObj startObj) {
        // A null object, an empty token or ip, a missing container, or a port of 0 or less makes
        // the start invalid.
        if (startObj == null) {
            return false;
        }
        if (TextUtils.isEmpty(startObj.gameToken)) {
            return false;
        }
        if (startObj.containerView == null) {
            return false;
        }
        if (TextUtils.isEmpty(startObj.ip)) {
            return false;
        }
        if (startObj.port <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Fits the SurfaceView inside the container while keeping the server's aspect ratio. It
     * returns the current params unchanged whenever the resolution is missing or malformed, or
     * when any size is not positive.
     */
    private FrameLayout.LayoutParams adapterSurfaceView() {
        // These are the view's own params object, so the width and height changes below take
        // effect once the caller calls setLayoutParams.
        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        if (layoutParams == null) {
            if (mCGGameStartObj.mSurfaceTexture != null || mCGGameStartObj.surface != null) {
                layoutParams = new FrameLayout.LayoutParams(1, 1);
            } else {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            layoutParams.gravity = Gravity.CENTER;
        }
        if (TextUtils.isEmpty(GameUtil.getRealResolution())) {
            return layoutParams;
        }
        String resolution = GameUtil.getRealResolution();
        // Expects a string such as "1280x720"; any other shape, for example one with no x, gives a
        // split length other than 2 and leaves the params as they are.
        String[] splits = resolution.split("x");
        if (splits.length != 2) return layoutParams;

        String serverApplyWidth = splits[0];
        String serverApplyHeight = splits[1];

        int containerWidth = mContainerLayout.getWidth();
        int containerHeight = mContainerLayout.getHeight();
        // With an external surface both the container size and the target size become 1, so the
        // fit below resolves to a 1x1 view.
        if (mCGGameStartObj.mSurfaceTexture != null || mCGGameStartObj.surface != null) {
            containerWidth = 1;
            containerHeight = 1;
        }
        LogUtil.e(TAG, "adapterSurfaceView  server apply realResolution : width " + " " + serverApplyWidth + "    height " + " " + serverApplyHeight);
        LogUtil.e(TAG, "adapterSurfaceView   container size is : width " + " " + containerWidth + "    height " + " "+ containerHeight);

        int realWidth = 0;
        int realHeight = 0;
        try {
                int sAppyWidth = Integer.parseInt(splits[0]);
                int sApplyHeight = Integer.parseInt(splits[1]);
            if (mCGGameStartObj.mSurfaceTexture != null || mCGGameStartObj.surface != null) {
                realWidth = 1;
                realHeight = 1;
            } else {
                realWidth = sAppyWidth;
                realHeight = sApplyHeight;
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "adapterSurfaceView   faild  server apply error : width " + " " + splits[0] + "    height " + " " + splits[1]);
            e.printStackTrace();
            return layoutParams;
        }

        // The container reports 0 before its first layout; in that case this block is skipped and
        // the params are returned untouched.
        if (realWidth > 0 && realHeight > 0 && containerWidth > 0 && containerHeight > 0) {
            float ratio = 1.0f * containerWidth / containerHeight;
            float realRatio = realWidth * 1.0f / realHeight;

            // When the server is relatively narrower, the view fills the height, otherwise the
            // width. Example: a 1280x720 stream (ratio about 1.78) in a 2000x1000 container (ratio
            // 2.0) gives 1777x1000; the same stream in a 1000x1000 container gives 1000x562.
            if (realRatio <= ratio) {
                layoutParams.width = (int) (containerHeight * realRatio);
                layoutParams.height = containerHeight;
            } else {
                layoutParams.width = containerWidth;
                layoutParams.height = (int) (containerWidth / realRatio);
            }
            LogUtil.e(TAG, "adapterSurfaceView   realResolution " +
                    "\n server apply is  : width " + " " + realWidth + "    height " + " " + realHeight +
                    "\n container size is : width " + " " + containerWidth + "    height " + " "+ containerHeight +
                    "\n real surfaceView size is : width " + " " + layoutParams.width + "    height " + " "+ layoutParams.height);
            return layoutParams;
        }
        LogUtil.e(TAG, "adapterSurfaceView   faild " +
                "\n server apply is  : width " + " " + realWidth + "    height " + " " + realHeight +
                "\n container size is : width " + " " + containerWidth + "    height " + " "+ containerHeight);
        return layoutParams;
    }

    /**
     * Chooses a codec value, performs first-time surface setup if needed, then asks the plugin to
     * connect with the start object's address and token. Nothing happens when the plugin service
     * or the start object is null.
     */
    private void initAndConnectServer(Context context, CGGameStartObj obj, boolean isRetry) {
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null && obj != null) {
            // Codec value 18 is the default, and 21 is used when the start object's codecMethod is
            // 2. On a retry the two swap, so codecMethod 2 with isRetry true ends up as 18.
            int codecMethod = 18;
            if (2 == obj.codecMethod) {
                codecMethod = 21;
            }

            if (isRetry) {
                codecMethod = 18 == codecMethod ? 21 : 18;
            }

            int connectType = GameUtil.getGameConnectType();
            // Surface setup runs only on a first attempt with an Activity context. A supplied
            // SurfaceTexture wins over a Surface when both are set.
            if (!isRetry && context instanceof Activity) {
                if (obj.mSurfaceTexture != null) {
                    wLinkPluginProtocol.addSurfaceTexture(obj.mSurfaceTexture);
                } else if (obj.surface != null) {
                    wLinkPluginProtocol.addSurface(obj.surface);
                }

                wLinkPluginProtocol.initSurfaceView((Activity) context, mSurfaceView, codecMethod);
                wLinkPluginProtocol.setDecodeFailedTime(15);
            }
            LogUtil.d(TAG, " ip = [" + obj.ip + "], port = [" + obj.port + "], gameConnectType = [" + connectType + "], codec = [" + codecMethod + "]");
            wLinkPluginProtocol.connectServer(obj.ip, obj.port, connectType, obj.gameToken, obj.mixUserId, codecMethod, mConnectTime);
        }
    }

    /**
     * Reconnects through the plugin without re-registering surfaces or reinitialising the
     * SurfaceView; only the stored connect time is refreshed.
     */
    @Override
    public void retryConnect(CGGameStartObj obj, int reason, int connectTime) {
        mConnectTime = connectTime;
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null) {
            // reason is the connect type the caller gives, and codecMethod maps to 21 or 18 as in
            // initAndConnectServer.
            wLinkPluginProtocol.connectServer(obj.ip, obj.port, reason, obj.gameToken, obj.mixUserId, 2 == obj.codecMethod ? 21 : 18, mConnectTime);
        }
    }


    /**
     * Sends a start/isv/connect chain event. The start-object map is left null when no object is
     * given, while the connect-time map is always filled.
     */
    private void reportGameStart(CGGameStartObj cgGameStartObj, int connectTime) {
        Map<String,Object> paramsConnect = new HashMap<>();
        paramsConnect.put("connectTime", connectTime);
        paramsConnect.put("connectType", GameUtil.getGameConnectType());
        Map<String, Object> paramsMap = null;
        if (cgGameStartObj != null) {
            paramsMap = new HashMap<>();
            paramsMap.put("codecMethod", cgGameStartObj.codecMethod);
            paramsMap.put("gameToken", cgGameStartObj.gameToken);
            paramsMap.put("gameSession", GameUtil.getGameSession());
            paramsMap.put("ip", cgGameStartObj.ip);
            paramsMap.put("port", cgGameStartObj.port);
            paramsMap.put("containerNullable", cgGameStartObj.containerView == null);
        }

        CGGameEventUtil.reportMonitorChainGamingEvent("start", "isv", "connect", paramsMap, "2701010", "开始启动游戏实例", paramsConnect);
    }

    /**
     * The layout listener is removed before exitGame so that later resizes of the container no
     * longer change the old SurfaceView.
     */
    @Override
    public void onStop() {
        if (mContainerLayout != null) {
            mContainerLayout.removeOnLayoutChangeListener(this);
        }
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null) {
            wLinkPluginProtocol.exitGame();
        }
    }

    /**
     * onPause and onResume only relay the lifecycle to the plugin and do nothing when it is not
     * registered.
     */
    @Override
    public void onPause() {
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null) {
            wLinkPluginProtocol.onPause();
        }
    }

    @Override
    public void onResume() {
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null) {
            wLinkPluginProtocol.onResume();
        }
    }

    @Override
    public void sendMSGToGame(String data,long timestamp) {
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null) {
            wLinkPluginProtocol.sendMSGToGame(data);
        }
    }

    /**
     * Each event is converted in place, in this order: sticks, then LT/RT triggers, then D-pad
     * keys, and anything else as a button. The mutated object is then passed to the HID monitor,
     * which is called even when the plugin is missing or the event is null.
     */
    @Override
    public void onGamepadEvent(CGCustomGamepadEventObj event) {
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null && event != null) {
            if (isStick(event.event)) {
                // Raw axis values are centred on 127 and scaled to plus or minus 32767, with Y
                // inverted. Example: x 254 gives 32767, and y 0 gives -1 flipped to 1, so 32767.
                event.xValue = convertStickXY(convertValue(event.xValue));
                event.yValue = convertStickXY(convertValue(event.yValue) * -1);
                LogUtil.e(TAG ," xvalue ="+event.xValue+",yValue ="+event.yValue+"type ="+event.event);
                wLinkPluginProtocol.onGamePadAxis(event.playerIndex, event.event, event.xValue, event.yValue);
            } else if (isStickLTRT(event.event)) {
                // Triggers and D-pad keys are sent through the axis call as well, using the codes
                // and values set by their converters.
                convertStickLTRT(event);
                LogUtil.e(TAG ," xvalue ="+event.xValue+",yValue ="+event.yValue+"type ="+event.event);
                wLinkPluginProtocol.onGamePadAxis(event.playerIndex, event.event, event.xValue, event.yValue);
            } else if (isGamePadHatButton(event.event)) {
                convertGamePadHatButton(event);
                LogUtil.e(TAG ," xvalue ="+event.xValue+",yValue ="+event.yValue+"type ="+event.event);
                wLinkPluginProtocol.onGamePadAxis(event.playerIndex, event.event, event.xValue, event.yValue);
            } else {
                event.event = converKeyCode(event.event);
                wLinkPluginProtocol.OnGamePadButton(event.playerIndex, event.event, event.action);
                LogUtil.e(TAG, "keycode =" + event.event + ",action = " + event.action);
            }
        }

        CGHIDMonitorProtocol reportService = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if (reportService != null) {
            reportService.onGamepadEvent(event);
        }
    }

    /**
     * Touches go to the plugin only while the container exists, but the HID monitor always
     * receives them.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null && event != null && mContainerLayout != null) {
            Log.d("ACGGamePaaS_Log", "onTouchEvent action:" + event.getAction() + " getX:" + event.getX() + " getY:" + event.getY() + " getRawX:" + event.getRawX() + " getRawY:" + event.getRawY());
            wLinkPluginProtocol.onCustomTouchEvent(event);
        }

        CGHIDMonitorProtocol reportService = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if (reportService != null) {
            reportService.onTouchEvent(CGHid.HID_TOUCH.getDesc(), event);
        }

        // In touch mode the cursor overlay follows the finger's raw screen position, but only when
        // the remote cursor is shown and the touch-cursor setting is on; otherwise the overlay is
        // hidden.
        if (event != null && mCursorIsShow && GameUtil.getIsShowMouseCursorInTouchMode()) {
            setVisibility(mCursorImage, View.VISIBLE);
            resetCursorPosition((int) event.getRawX(), (int) event.getRawY());
        } else {
            setVisibility(mCursorImage, View.GONE);
        }
    }

    /**
     * Rewrites the action and button codes into the plugin's values before forwarding. The cursor
     * update and the HID report only happen inside the same null and plugin guard.
     */
    @Override
    public void onMouseEvent(CGMouseEventObj mouseEventObj) {
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null && mouseEventObj != null && mContainerLayout != null) {

            // Action 8 turns the sign of event into one of two codes: positive gives 8197, zero or
            // negative gives 8198. The action is then sent as 2.
            if (mouseEventObj.action == 8) {
                if (mouseEventObj.event > 0) {
                    mouseEventObj.event = 8197;
                } else {
                    mouseEventObj.event = 8198;
                }
                mouseEventObj.action = 2;
            } else if (mouseEventObj.action == 0) {
                mouseEventObj.event = convertMouseKeycode(mouseEventObj.event);
            } else if (mouseEventObj.action == 7 || mouseEventObj.action == 2) {
                mouseEventObj.action = 2;
                mouseEventObj.event = convertMouseKeycode(mouseEventObj.event);
            } else if (mouseEventObj.action == 1) {
                mouseEventObj.event = convertMouseKeycode(mouseEventObj.event);
            }

            wLinkPluginProtocol.onCustomMouseEvent(mouseEventObj.event, mouseEventObj.action, mouseEventObj.xValue, mouseEventObj.yValue);

            // Events whose source is "mouseEnable" move the overlay only on Android 7.0 and later;
            // other sources move it whenever the cursor is shown.
            if (mCursorIsShow && (!"mouseEnable".equals(mouseEventObj.source) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                setVisibility(mCursorImage, View.VISIBLE);
                resetCursorPosition(mouseEventObj.xValue, mouseEventObj.yValue);
            } else {
                setVisibility(mCursorImage, View.GONE);
            }

            CGHIDMonitorProtocol reportService = ZennoRioService.getService(CGHIDMonitorProtocol.class);
            if (reportService != null) {
                reportService.onMouseEvent(CGHid.HID_MOUSE.getDesc(), mouseEventObj);
            }
        }
    }

    /**
     * A null keyboard event is dropped entirely, so neither the plugin nor the monitor sees it.
     */
    @Override
    public void onKeyBoardEvent(CGKeyboardEventObj keyboardEventObj) {
        if (keyboardEventObj != null) {
            CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
            if (wLinkPluginProtocol != null) {
                wLinkPluginProtocol.onKeyBoardEvent(keyboardEventObj.keyCode, keyboardEventObj.action);
            }
            CGHIDMonitorProtocol reportService = ZennoRioService.getService(CGHIDMonitorProtocol.class);
            if (reportService != null) {
                reportService.onKeyBoardEvent(CGHid.HID_KEYBOARD.getDesc(), keyboardEventObj.keyCode , keyboardEventObj.action);
            }
        }
    }

    /**
     * Forwards the key code and action unchanged; the timestamp is not passed on.
     */
    @Override
    public void onCustomKeyBoardEvent(int KeyCode, int action,long timestamp) {
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null) {
            wLinkPluginProtocol.onKeyBoardEvent(KeyCode, action);
        }

        CGHIDMonitorProtocol reportService = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if (reportService != null) {
            reportService.onKeyBoardEvent(CGHid.HID_KEYBOARD.getDesc(), KeyCode, action);
        }
    }

    /**
     * Unlike onMouseEvent, this sends the event to the plugin as given, with no code conversion
     * and no container check.
     */
    @Override
    public void onCustomMouseEvent(CGMouseEventObj mouseEventObj) {
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null) {
            wLinkPluginProtocol.onCustomMouseEvent(mouseEventObj.event, mouseEventObj.action, mouseEventObj.xValue, mouseEventObj.yValue);
        }
        CGHIDMonitorProtocol reportService = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if (reportService != null) {
            reportService.onMouseEvent(CGHid.HID_MOUSE.getDesc(), mouseEventObj);
        }

        if (mCursorIsShow && (!"mouseEnable".equals(mouseEventObj.source) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
            setVisibility(mCursorImage, View.VISIBLE);
            resetCursorPosition(mouseEventObj.xValue, mouseEventObj.yValue);
        } else {
            setVisibility(mCursorImage, View.GONE);
        }
    }

    /**
     * The same time value goes to both the plugin and the HID monitor.
     */
    @Override
    public void setReceiveDateTime(Context context, int time) {
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null) {
            wLinkPluginProtocol.setReceiveDateTime(context, time);
        }
        CGHIDMonitorProtocol reportService = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if (reportService != null) {
            reportService.setReceiveDateTime(time);
        }
    }

    @Override
    public void setVideoScreen(Context context, int screen) {
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null) {
            wLinkPluginProtocol.setVideoScreen(context, screen);
        }
    }

    /**
     * When the global config enables the channel, the payload is replaced by the bytes of a JSON
     * object {"cgcmd":"c2s","data":<base64>}, which onGameData unwraps in reverse for "s2c". If
     * wrapping throws, the original bytes are sent.
     */
    @Override
    public void sendDataToGame(byte[] bytes,long timestamp) {
        if (ZennoRioSDK.checkValidCGGlobalConfigManager() && ZennoRioSDK.getCGGlobalConfigManager().isChannelEnable()) {
            try {
                String base64Data = Base64.encodeToString(bytes, Base64.DEFAULT);
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("cgcmd", "c2s");
                jsonObject.put("data", base64Data);
                bytes = jsonObject.toJSONString().getBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null) {
            wLinkPluginProtocol.sendDataToGame(bytes);
        }
    }

    /**
     * Forwards axis values exactly as given, with none of the conversions applied in
     * onGamepadEvent.
     */
    @Override
    public void onGamePadAxis(CGCustomGamepadEventObj event) {
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null) {
            wLinkPluginProtocol.onGamePadAxis(event.playerIndex, event.event, event.xValue, event.yValue);
        }
    }

    @Override
    public void sendSensorData(int type, int x, int y, int z) {
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null) {
            wLinkPluginProtocol.sendSensorData(type, x, y, z);
        }
    }

    @Override
    public void clear() {

    }

    /*
        +1  向右移动
        -1  向左移动
        +1  向下移动
        -1  向上移动
     */


    /**
     * 转换游戏柄的LTRT
     */
    private void convertStickLTRT(CGCustomGamepadEventObj event) {
        // Code 105 becomes 8208 and reports its value in y; code 104 becomes 8201 and reports it
        // in x. Action 0 gives 255, any other action gives 0. Example: 104 with action 0 becomes
        // 8201 with x 255 and y 0.
        if (event == null) return;

        if (105 == event.event) {
            event.event = 8208;
            event.xValue = 0;
            event.yValue = (0 == event.action) ? 255 : 0;
        } else if (104 == event.event) {
            event.event = 8201;
            event.xValue = (0 == event.action) ? 255 : 0;
            event.yValue = 0;
        }
    }

    /**
     * 转换gamepad方向键的位置
     */
    private CGCustomGamepadEventObj convertGamePadHatButton(CGCustomGamepadEventObj event) {
        // Turns a D-pad key into a single hat axis, code 8209, with a unit vector while the action
        // is 0 and 0,0 otherwise. Example: key 20 with action 0 gives x 0, y 1; the matching
        // release gives 0,0.
        if (event != null) {
            if (event.event == 19) { //向上移动
                event.xValue = 0;
                event.yValue = (0 == event.action) ? -1 : 0;
            } else if (event.event == 20) {//向下移动
                event.xValue = 0;
                event.yValue = (0 == event.action) ? 1 : 0;
            } else if (event.event == 21) {//向左移动
                event.xValue = (0 == event.action) ? -1 : 0;
                event.yValue = 0;
            } else if (event.event == 22) {//向右移动
                event.xValue = (0 == event.action) ? 1 : 0;
                event.yValue = 0;
            }

            event.event = 8209;
        }
        return event;
    }

    /**
     * 判断是否是gamepad方向键
     */
    private boolean isGamePadHatButton(int keyCode) {
        // Covers key codes 19 through 22, both ends included, matching the four directions handled
        // in convertGamePadHatButton.
        return (19 <= keyCode && 22 >= keyCode);
    }

    /**
     * 判断是否是gamepad的LT/RT键
     */
    private boolean isStickLTRT(int code) {
        return 105 == code || 104 == code;
    }

    /**
     * 判断是否是gamepad的操纵杆
     */
    private boolean isStick(int keyCode) {
        // Only these two codes take the stick path in onGamepadEvent; any other axis-like code
        // falls through to the later branches.
        return keyCode == 8199 || keyCode == 8200;
    }

    /**
     * Maps 0..254 linearly onto -1..1 and clamps anything outside that range. Example: 0 gives -1,
     * 127 gives 0, and 255 (about 1.008) is clamped to 1; 200 gives about 0.575.
     */
    private float convertValue(int axisValue) {
        float currentValue = (float) (axisValue / 127.f) - 1;
        if (currentValue > 1) {
            currentValue = 1;
        }
        if (currentValue < -1) {
            currentValue = -1;
        }
        return currentValue;
    }

    /**
     * The cast truncates toward zero, so 1 gives 32767, -1 gives -32767, and 0.575 gives about
     * 18834.
     */
    private int convertStickXY(float value) {
        return (int) (value * 32767);
    }

    @Override
    public void setFrameInterval(long ms) {

    }

    public void onFrameIntervalAvailable(Bitmap bitmap) {

    }

    /**
     * Each error is logged, triggers a network access action, is reported as a game break by code,
     * and is then posted to JS both as a running log and as an error callback.
     */
    public void startGameError(int code, String error) {
        LogUtil.e(TAG, "startGameError code:" + code + "  error:" + error);
        CGGameEventUtil.submitNetworkAccessAction();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("code", String.valueOf(code));
        paramsMap.put("value", error);
        GameEventUtil.reportMonitorGameBreaKEvent(code);
        JSBridgeUtil.postJsLogToJS("running", "isv", paramsMap);
        JSBridgeUtil.postISVOnGameError(code, error);
    }

    /**
     * Every code is first reported as a generic running event carrying code and value. Codes in
     * isJSDealCode then go only to JS; codes in the list below get a specific event, and any other
     * code ends after the generic report.
     */
    public void startGameInfo(int code, String msg) {
        LogUtil.e(TAG, "startGameInfo code:" + code + "  msg:" + msg);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("code", String.valueOf(code));
        paramsMap.put("value", msg);
        CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, paramsMap);
        if (isJSDealCode(code)) {
            JSBridgeUtil.postISVOnGameInfo(code, msg);
        } else {
            if (6090 == code) {
                LogUtil.e(TAG, "首帧解码时间--毫秒 :" + msg);
                Map<String, Object> paramsMaps = new HashMap<>();
                paramsMaps.put("event", "firstFrameDecoded");
                paramsMaps.put("value", msg);
                JSBridgeUtil.postJsLogToJS("start", "isv", paramsMaps);
            } else if (6091 == code) {
                LogUtil.e(TAG, "音频丢包个数 :" + msg);
                Map<String, Object> paramsMaps = new HashMap<>();
                paramsMaps.put("event", "audioLost");
                paramsMaps.put("value", msg);
                CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, paramsMaps);
            } else if (6092 == code) {
                LogUtil.e(TAG, "出现卡顿---毫秒:" + msg);
                CGHIDMonitorProtocol reportService = ZennoRioService.getService(CGHIDMonitorProtocol.class);
                if (reportService != null) {
                    Map<String, Object> paramsMaps = new HashMap<>();
                    paramsMaps.put("value", msg);
                    reportService.onIntervalReportData(paramsMaps);
                }
            } else if (6093 == code) {
                LogUtil.e(TAG, "出现丢帧:" + msg);
                Map<String, Object> paramsMaps = new HashMap<>();
                paramsMaps.put("event", "dropFrame");
                paramsMaps.put("value", msg);
                CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, paramsMaps);
            } else if (6094 == code) { //收到首个音频帧
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2702010", "收到首个音频帧");
            } else if (6077 == code) {
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2702020", msg);
            } else if (6079 == code) {
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2702030", msg);
            } else if (6110 == code) { // 音频卡顿时间
                LogUtil.e(TAG, "声音卡顿时间--毫秒:" + msg);
                Map<String, Object> paramsMaps = new HashMap<>();
                paramsMaps.put("event", "audioDataStutterReceived");
                paramsMaps.put("value", msg);
                CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, paramsMaps);
            } else if (6111 == code) { // 服务端启动时间
                LogUtil.e(TAG, "服务端启动时间--毫秒:" + msg);
                Map<String, Object> paramsMaps = new HashMap<>();
                paramsMaps.put("event", "serverLaunchTimeReceived");
                paramsMaps.put("value", msg);
                CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, paramsMaps);
            } else if (6112 == code) { //服务端启动分辨率
                LogUtil.e(TAG, "服务端启动分辨率:" + msg);
                Map<String, Object> paramsMaps = new HashMap<>();
                paramsMaps.put("event", "serverLaunchResolution");
                paramsMaps.put("value", msg);
                // Resolution and UDP messages are also stored as extra report info under key "10"
                // before the chain event is sent.
                CGGameEventUtil.putCGReportExtraInfo("10", "realResolution", msg);
                CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, paramsMaps);
            } else if (6117 == code) {//视频帧分辨率大小
                LogUtil.e(TAG, "视频帧分辨率大小:" + msg);
                Map<String, Object> paramsMaps = new HashMap<>();
                paramsMaps.put("event", "videoFrameResolution");
                paramsMaps.put("value", msg);
                CGGameEventUtil.putCGReportExtraInfo("10", "videoFrameResolution", msg);
                CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, paramsMaps);
            } else if (6123 == code) {//udp连接成功的消息
                LogUtil.e(TAG, "udp连接成功的消息:" + msg);
                Map<String, Object> paramsMaps = new HashMap<>();
                paramsMaps.put("event", "udpConnectSuccess");
                paramsMaps.put("value", msg);
                CGGameEventUtil.putCGReportExtraInfo("10", "udpConnectSuccess", msg);
                CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, paramsMaps);
            }
        }
    }


    /**
     * Only these three codes go to JS through postISVOnGameInfo instead of the local handlers.
     */
    private  boolean isJSDealCode(int code) {
       return code == 6042 || code == 6080 || code == 6130;
    }

    /**
     * Posts the client resolution recorded by GameEventUtil.addClientResolution to JS, sets the
     * plugin's AV lag threshold to 84, and posts a first_display event on the SDK event bus when
     * the bus is available.
     */
    public void startGameScreen() {
        LogUtil.e(TAG, "startGameScreen");
        JSBridgeUtil.postISVOnGameScreen(GameEventUtil.clientResolution);
        CGWLinkPluginProtocol wLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (wLinkPluginProtocol != null) {
            wLinkPluginProtocol.setAVLagThreshold(84);
        }
        Event event = new Event();
        event.type = "kubus://notification/first_display";
        if (ZennoRioSDK.checkValidCGEventBus()) {
            ZennoRioSDK.getCGEventBus().post(event);
        }
    }

    public void showConfigView() {
        LogUtil.e(TAG, "showConfigView");
    }

    public void videoCodecError(String msg) {
        LogUtil.e(TAG, "videoCodecError  msg:" + msg);
    }

    public void showGameStatisticsData(String data) {
        JSBridgeUtil.postISVOnGameStatistics(data);
        LogUtil.e(TAG, "showGameStatisticsData  msg:" + data);
    }

    /**
     * The three values are packed into a CGVibrationObj and broadcast as its JSON string.
     */
    public void onGamePadVibration(int playIndex, int leftMotor, int rightMotor) {
        LogUtil.e(TAG, "OnGamePadVibration  userIndex:" + playIndex + " leftMotorSpeed:" + leftMotor + "rightMotorSpeed:" + rightMotor);
        CGVibrationObj vibrationObj = new CGVibrationObj();
        vibrationObj.userIndex = playIndex;
        vibrationObj.leftMotorSpeed = leftMotor;
        vibrationObj.rightMotorSpeed = rightMotor;
        ZennoRioSDK.sendACGGameEventBroadcast(40,  "403020", com.alibaba.fastjson.JSONObject.toJSONString(vibrationObj));
    }

    /**
     * With the channel enabled, a JSON body whose cgcmd is "s2c" is replaced by the Base64-decoded
     * data field. Non-JSON input or any other cgcmd leaves the bytes as they are, and the
     * resulting bytes go to both the broadcast and the PaaS listener.
     */
    public void onGameData(byte[] data) {
        LogUtil.e(TAG, "onGameData  bytes:" + Arrays.toString(data));
        if (ZennoRioSDK.checkValidCGGlobalConfigManager() && ZennoRioSDK.getCGGlobalConfigManager().isChannelEnable()) {
            try {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(new String(data, "UTF-8"));
                if ("s2c".equals(jsonObject.get("cgcmd"))) {
                    data = Base64.decode(jsonObject.getString("data"), Base64.DEFAULT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ZennoRioSDK.sendACGGameEventBroadcast(40, "403010", data);
        CGPaaSListenerProtocol paaSListenerProtocol = ZennoRioService.getService(CGPaaSListenerProtocol.class);
        if (paaSListenerProtocol != null) {
            paaSListenerProtocol.onListener("", "onInfo", String.valueOf(40), "403010", data);
        }
    }

    /**
     * Updates the cursor's show flag and image and re-attaches the overlay to the container at
     * 32dp by 32dp.
     */
    public void onCursorData(int isShow, String base64, int keyId) {
        LogUtil.e(TAG, "onCursorData  isShow:" + isShow + "  data:" + base64);
        // Only 1 means show; every other value hides the cursor.
        mCursorIsShow = isShow == 1;

        // A null container is recovered from the SurfaceView's parent when that parent is a
        // FrameLayout; otherwise the cause is only logged and the overlay is not attached below.
        if (mContainerLayout == null && mSurfaceView != null && mSurfaceView.getParent() instanceof FrameLayout) {
            mContainerLayout = (FrameLayout) mSurfaceView.getParent();
            LogUtil.e(TAG, "mContainerLayout==null，尝试恢复mContainerLayout 成功=" + (mContainerLayout!=null));
        } else if (mContainerLayout == null && mSurfaceView == null) {
            LogUtil.e(TAG, "mSurfaceView == null");
        } else if (mContainerLayout == null){
            LogUtil.e(TAG, "mSurfaceView parent:" + mSurfaceView.getParent().toString());
        }

        try {
            if (mCursorImage == null) {
                mCursorImage = new ImageView(ApplicationUtil.getApplication());
            }
            // A fresh 32dp square params object with zero margins is set each time, so the cursor
            // starts at the container's top-left until resetCursorPosition moves it.
            LayoutParams params = new LayoutParams(UIUtils.dip2px(mCursorImage.getContext(), 32), UIUtils.dip2px(mCursorImage.getContext(), 32));
            params.leftMargin = 0;
            params.topMargin = 0;
            mCursorImage.setLayoutParams(params);
            // Bad Base64 or undecodable bytes give null here, which selects the bundled default
            // cursor drawable. The image is only changed while the cursor is shown.
            mCursorBitmap = decodeBitmap(base64);
            if (mCursorIsShow) {
                if (mCursorBitmap == null) {
                    LogUtil.e(TAG, "mCursorBitmap == null");
                    mCursorImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mCursorImage.setImageResource(R.drawable.acg_default_cursor);
                } else {
                    LogUtil.e(TAG, "mCursorBitmap != null");
                    mCursorImage.setImageBitmap(mCursorBitmap);
                }
            }

            // The overlay is detached from any previous parent first, because a view that already
            // has a parent cannot be added again.
            if (mCursorImage.getParent() != null) {
                ((ViewGroup) mCursorImage.getParent()).removeView(mCursorImage);
            }

            if (mContainerLayout != null) {
                mContainerLayout.addView(mCursorImage);
            }


            //兼容7.0及以上
            if (mCursorIsShow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android 7.0 and later, the window's pointer icon is set to a new 2x2 bitmap
                // with hotspot 0,0 while the overlay draws the cursor.
                Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_4444);

                ((Activity) mContext).getWindow().getDecorView().setPointerIcon(PointerIcon.create(bitmap, 0, 0));
                LogUtil.e(TAG, "setPointerIcon");
            }

            setVisibility(mCursorImage, mCursorIsShow ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCursorData(int isShow, String base64, int x, int y, int keyId, int status) {
    }

    public void onCursorPos(int xAxis, int yAxis, int index) {
    }

    /**
     * Scales the SurfaceView by the same factors as the container's size change, so the fitted
     * aspect ratio is kept. The first layout, where the old size is 0, and layouts with no size
     * change are ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (GameUtil.isDisableAutoAdapterView()) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        int oldWidth = oldRight - oldLeft;
        int oldHeight = oldBottom - oldTop;
        if (mSurfaceView != null && v != null && oldWidth > 0 && oldHeight > 0 && (width != oldWidth || height != oldHeight)) {
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            // Only positive sizes are scaled, so MATCH_PARENT or WRAP_CONTENT values pass through
            // as they are. Example: a width of 800 in a container going from 1000 to 2000 wide
            // becomes 1600.
            if (layoutParams.width > 0) {
                layoutParams.width = (int) (layoutParams.width * (width * 1.0f / oldWidth));
            }
            if (layoutParams.height > 0) {
                layoutParams.height = (int) (layoutParams.height * (height * 1.0f / oldHeight));
            }
            mSurfaceView.setLayoutParams(layoutParams);
            GameEventUtil.addClientResolution(mContainerLayout, mSurfaceView, true);
        }
    }

    /**
     * Skips null views and views already in the requested state, so repeated input events do not
     * call setVisibility again.
     */
    void setVisibility(View view, int visibility) {
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
    }

    public void onSendGameDataAck(Object o) {

    }

    public void onSendGameDataAckTimeout(Object o) {

    }

    public void onTlog(String s, String s1, String s2) {

    }

    public Map<String, String> getOrangeConfigs(String s) {
        return new HashMap<>();
    }

    public String getOrangeConfig(String s, String s1, String s2) {
        return "";
    }

    @Override
    public void onPictureInPictureModeChanged(boolean b, Configuration configuration) {

    }

    @Override
    public void onMultiWindowModeChanged(boolean b, Configuration configuration) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void disableRemoteLog() {

    }

    @Override
    public void enableRemoteLog(String[] strings) {

    }

    public void sendRemoteLog(String s) {

    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {

    }

    public void setMouseSensitivity(float speed) {
    }

    /**
     * Returns null on any decode exception, and also when BitmapFactory cannot decode the bytes.
     */
    private Bitmap decodeBitmap(String base64Data) {
        Bitmap bitmap = null;
        try {
            byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Converts raw screen coordinates into margins relative to the decor view. Example: raw
     * 500,300 with the decor view at 0,80 gives margins 500,220. This relies on the FrameLayout
     * params that onCursorData set on the overlay.
     */
    private void resetCursorPosition(int x, int y) {
        if (mCursorIsShow && mCursorImage != null) {
            LogUtil.e(TAG, "resetCursorPosition x:" + x + "  y:" + y);
            LayoutParams params;
            params = (LayoutParams) (mCursorImage.getLayoutParams());
            params.leftMargin = x - mDecorViewLocationX;
            params.topMargin = y - mDecorViewLocationY;
            mCursorImage.setLayoutParams(params);
        }
    }

    /**
     * Empty input sends nothing. Otherwise the statistics are parsed as JSON, the default
     * setting's keys are merged in (overwriting matching keys), and defaultBitRate is added unless
     * the bitrate is -1. If parsing fails, the report carries the raw string instead.
     */
    private void combineStaticInfo(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("event", "statisticsDataReceived");
        paramsMap.put("value", data);

        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
            String defaultSetting = GameUtil.getDefaultSetting();
            if (!TextUtils.isEmpty(defaultSetting)) {
                jsonObject.putAll(JSON.parseObject(defaultSetting));
            }
            long bitrate = GameUtil.getBitrate();
            if (bitrate != -1) {
                jsonObject.put("defaultBitRate", bitrate);
            }
            paramsMap.put("value", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, paramsMap);
    }

    @Override
    public void setAudioMute(Context context, boolean isMute) {

    }

    @Override
    public void remoteBusUploadPicture(String url, boolean isMainDisplay) {

    }

    @Override
    public void remoteBusStopUploadPicture() {

    }

    @Override
    public void remoteBusSetInput(String type) {

    }

    @Override
    public void remoteBusStopDownloadVideo() {

    }

    @Override
    public void remoteBusDownloadVideo(String url, boolean isMainDisplay, String md5) {
    }

    @Override
    public void setRemoteBusUserAuthorizate(CGRemoteBusUserNotifyListener listener) {

    }

    /**
     * Button codes 1, 2 and 4 map to 8194, 8195 and 8196; any other code, such as 3, is returned
     * unchanged.
     */
    private int convertMouseKeycode(int keyCode){
        if (1 == keyCode) {
            return 8194;
        } else if (2 == keyCode) {
            return 8195;
        } else if (4 == keyCode) {
            return 8196;
        }
        return keyCode;
    }

    /**
     * Returns the code unchanged, so buttons reach OnGamePadButton with their original values.
     */
    private int converKeyCode(int keyCode) {
        return keyCode;
    }

    @Override
    public void onceKeepAlive() {

    }

    @Override
    public void resetGamePadInfo(int event) {

    }

    @Override
    public void notifyActionResult(CGNotifyActionResultParams params) {

    }

    @Override
    public void sendDataToGame(byte[] bytes, HashMap<String, Object> hashMap) {

    }


}
