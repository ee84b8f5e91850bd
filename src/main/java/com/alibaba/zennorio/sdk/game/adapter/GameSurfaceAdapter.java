/*
 * Connects a caller's container view to a remote game stream through the CGWLinkPluginProtocol
 * plugin, and turns the plugin's callbacks into SDK broadcasts, monitoring reports and event-bus
 * notifications. onStart validates the start object, adds a SurfaceView and connects. A posted
 * layout pass and a layout listener then keep the surface at the server's aspect ratio. Touch,
 * mouse, keyboard and gamepad input is remapped where needed and forwarded to the plugin, and
 * mirrored to the HID monitor. The plugin's startGameInfo, startGameError and startGameScreen
 * callbacks share the hasConnected and hasAuthorized flags, a main-thread start timeout and
 * GameUtil state to decide between start broadcasts, reconnects, a one-time decoder switch and
 * teardown. onCursorData builds a cursor overlay, and moveCursor places it using the window offset
 * recorded at start.
 */
package com.alibaba.zennorio.sdk.game.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.GameCorePluginApplication;
import com.alibaba.zennorio.sdk.R;
import com.alibaba.zennorio.sdk.event.CGGameReportHelper;
import com.alibaba.zennorio.sdk.kubus.CGEvent;
import com.alibaba.zennorio.sdk.kubus.Reply;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.sdk.utils.UIUtils;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGGameStartObj;
import com.alibaba.zennorio.service.model.CGHid;
import com.alibaba.zennorio.service.model.CGKeyboardEventObj;
import com.alibaba.zennorio.service.model.CGMouseEventObj;
import com.alibaba.zennorio.service.model.CGVibrationObj;
import com.alibaba.zennorio.service.plugin_protocol.CGWLinkPluginProtocol;
import com.alibaba.zennorio.service.protocol.CGGlobalUidProtocol;
import com.alibaba.zennorio.service.protocol.CGHIDMonitorProtocol;
import com.alibaba.zennorio.service.protocol.CGISVCallBackProtocol;
import com.alibaba.zennorio.service.protocol.CGISVProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏surface适配器
 */
public class GameSurfaceAdapter implements CGISVProtocol, View.OnLayoutChangeListener, CGISVCallBackProtocol {
    private static String TAG = "CGWLinkAdapter";
    /**
     * The only message mHandler acts on. startGameInfo queues it, and every
     * removeCallbacksAndMessages(null) call in startGameScreen, startGameError, handleReconnect
     * handling and onStop drops it.
     */
    private static final int MSG_START_TIMEOUT = 10;

    /**
     * Kept from onStart so computeSurfaceLayout and the decoder-switch reconnect in startGameError
     * reuse the same token, address and surface choice.
     */
    private CGGameStartObj startObj;
    private Context mContext;

    /**
     * Parent that holds the SurfaceView and, after onCursorData, the cursor overlay. It stays null
     * until a valid onStart, and the touch and mouse handlers check it before forwarding.
     */
    private FrameLayout containerLayout;
    private SurfaceView surfaceView;
    /**
     * Set only by onCursorData (isShow == 1). It gates every cursor move and show in the touch and
     * mouse paths.
     */
    private boolean cursorVisible = false;
    /**
     * Passed unchanged as the last argument of connectServer, including on the decoder-switch
     * reconnect.
     */
    private int startType;
    /**
     * hasConnected and hasAuthorized record whether the 6042 and 6080 info codes were already
     * seen. onStart resets both, and so does a reconnectable error after first display, so the
     * next pair is handled as a fresh handshake.
     */
    private boolean hasConnected = false;
    private boolean hasAuthorized = false;
    /**
     * Wall-clock time of the last throttled statistics batch. Because it starts at 0, the first
     * showGameStatisticsData call always reports.
     */
    private long lastReportTime = 0;
    /**
     * Overlay that draws the remote cursor inside containerLayout. onCursorData creates it lazily
     * once and reuses it after that.
     */
    private ImageView cursorView;
    private Bitmap cursorBitmap;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no event manager there is nothing to broadcast to, so the timeout is dropped
            // without stopping the session.
            if (ZennoRioSDK.checkInvalidCGEventManager()) {
                return;
            }
            // Fires only if startGameInfo armed it after the first connect and neither
            // startGameScreen nor an error cancelled it in time.
            if (msg.what == MSG_START_TIMEOUT) {
                //启动超时
                ZennoRioSDK.sendACGGameEventBroadcast(
                        200,
                        "2001060",
                        "游戏启动超过加载时间了而断开");
                // Teardown order: onStop removes the listener and exits the plugin game first,
                // then the SDK game data is cleared.
                onStop();
                ZennoRioSDK.clearGameData();
            }
        }
    };

    @Override
    public void onStart(Context context, CGGameStartObj cgGameStartObj, int type) {
        // Runs first, but the offset is filled in only when the posted decor-view task runs. Until
        // then moveCursor subtracts zero.
        recordWindowOffset(context);
        startType = type;
        this.startObj = cgGameStartObj;
        mContext = context;
        // The start event is reported even when validation below fails, and its payload marks a
        // null container.
        reportStartEvent(cgGameStartObj, type);

        // The number only tags the failure message. For example, a start object with a token but
        // no container yields 3, giving a message ending in _3.
        int checkError = checkStartObjError(cgGameStartObj);
        if (!isStartObjValid(cgGameStartObj)) {
            //因数据问题导致游戏绘制失败
            if (ZennoRioSDK.checkInvalidCGEventManager()) {
                CGGameEventUtil.sendACGGameEventBroadcast(context,
                        200,
                        "2001028",
                        "因数据问题导致游戏绘制失败_" + checkError);
                return;
            }

            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001028",
                    "因数据问题导致游戏绘制失败_" + checkError);
            return;
        }
        containerLayout = cgGameStartObj.containerView;
        surfaceView = new SurfaceView(context);
        FrameLayout.LayoutParams layoutParams;

        // With a caller-supplied SurfaceTexture or Surface, the SurfaceView is kept at 1x1 and the
        // caller's texture or surface is registered with the plugin in connectGameServer.
        // Otherwise the view fills the container until the posted fit resizes it.
        if (cgGameStartObj.mSurfaceTexture != null || cgGameStartObj.surface != null) {
            layoutParams = new FrameLayout.LayoutParams(1, 1);
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        layoutParams.gravity = Gravity.CENTER;
        containerLayout.addView(surfaceView, layoutParams);
        // Cleared before connecting so that the first 6042 and 6080 codes of this start count as
        // new and trigger the start broadcasts in startGameInfo.
        hasConnected = false;
        hasAuthorized = false;
        CGGameReportHelper.reportLayoutChange(containerLayout, surfaceView, false);
        // Posting defers the fit until the container has been laid out, because
        // computeSurfaceLayout reads the container's width and height.
        postAdapterLayout();
        // false means the normal decoder choice and a first-time surface registration. Only the
        // 6095 path in startGameError passes true.
        connectGameServer(context, cgGameStartObj, false);
        ZennoRioSDK.sendACGGameEventBroadcast(
                270,
                "2701010",
                "开始启动游戏实例");
        // Start time 1 is forwarded to both the plugin and the HID monitor.
        setReceiveDateTime(mContext, 1);
        // Bitrate strategy data is cleared on each start, so the adaptation driven by
        // showGameStatisticsData begins without earlier samples.
        if (ZennoRioSDK.checkValidCGBitrateStrategyManager()) {
            ZennoRioSDK.getCGBitrateStrategyManager().clearData();
        }
    }

    private void postAdapterLayout() {
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                // When auto-adaptation is disabled, the surface keeps its onStart size and the
                // layout listener is never added, so later container resizes are ignored as well.
                if (GameUtil.isDisableAutoAdapterView()) {
                    return;
                }

                FrameLayout.LayoutParams layoutParams = computeSurfaceLayout();
                CGGameReportHelper.reportLayoutChange(containerLayout, surfaceView, false);
                surfaceView.setLayoutParams(layoutParams);
                // The listener is added only after the first fit, so later resizes refit the
                // surface to the new container size. onStop removes it.
                containerLayout.addOnLayoutChangeListener(GameSurfaceAdapter.this);
            }
        });
    }

    /**
     * Returns the index of the first failing check, in the same order as isStartObjValid: 1 null
     * object, 2 empty token, 3 no container, 4 empty ip, 5 port not positive, otherwise 0.
     */
    private int checkStartObjError(CGGameStartObj cgGameStartObj) {
        if (cgGameStartObj == null) {
            return 1;
        } else if (TextUtils.isEmpty(cgGameStartObj.gameToken)) {
            return 2;
        } else if (cgGameStartObj.containerView == null) {
            return 3;
        } else if (TextUtils.isEmpty(cgGameStartObj.ip)) {
            return 4;
        } else if (cgGameStartObj.port <= 0) {
            return 5;
        }
        return 0;
    }

    /**
     * Screen position of the window's decor view. moveCursor subtracts it from raw screen
     * coordinates to get margins in window space. Both values stay 0 when the context is not an
     * Activity or before the posted read runs.
     */
    private int cursorOffsetX = 0;
    private int cursorOffsetY = 0;

    private void recordWindowOffset(final Context context) {
        try {
            if (context instanceof Activity) {
                final View decorView = ((Activity) context).getWindow().getDecorView();
                // getLocationOnScreen gives a meaningful position only after layout, so the read
                // is posted to the decor view instead of being done inline.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] xy = {0, 0};
                        decorView.getLocationOnScreen(xy);
                        if (xy.length > 1) {
                            cursorOffsetX = xy[0];
                            cursorOffsetY = xy[1];
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure leaves the offsets at 0 rather than aborting onStart.
            e.printStackTrace();
        }
    }

    /**
     * Applies the same checks as checkStartObjError, so it returns false exactly when that method
     * returns non-zero.
     */
    private boolean isStartObjValid(CGGameStartObj cgGameStartObj) {
        return (cgGameStartObj != null
                && !TextUtils.isEmpty(cgGameStartObj.gameToken)
                && cgGameStartObj.containerView != null
                && !TextUtils.isEmpty(cgGameStartObj.ip)
                && cgGameStartObj.port > 0);
    }

    /**
     * Builds a surface size that fits the server resolution inside the container while keeping its
     * aspect ratio. onLayoutChange and the posted fit both use the result.
     */
    private FrameLayout.LayoutParams computeSurfaceLayout() {
        FrameLayout.LayoutParams layoutParams;
        // The SurfaceView's current params are edited in place and returned. New params are built
        // only when none are set yet, using the same 1x1 or full-size rule as onStart.
        layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        if (layoutParams == null) {
            if (startObj.mSurfaceTexture != null || startObj.surface != null) {
                layoutParams = new FrameLayout.LayoutParams(1, 1);
            } else {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layoutParams.gravity = Gravity.CENTER;
        }

        // With no known real resolution, or one that does not split into exactly two parts, the
        // params are returned unchanged.
        if (TextUtils.isEmpty(GameUtil.getRealResolution())) {
            return layoutParams;
        }

        // The resolution string is split on x, so 1920x1080 yields 1920 and 1080.
        String[] data = GameUtil.getRealResolution().split("x");
        if (data.length != 2) {
            return layoutParams;
        }
        String serverWidthStr = data[0];
        String serverHeightStr = data[1];
        int width = containerLayout.getWidth();
        int height = containerLayout.getHeight();

        // In surface mode both the container size and, below, the server size are forced to 1. The
        // ratio is then 1 and the result stays 1x1.
        if (startObj.mSurfaceTexture != null || startObj.surface != null) {
            width = 1;
            height = 1;
        }

        LogUtil.e(TAG, "adapterSurfaceView  server apply realResolution : width  " + serverWidthStr + "    height  " + serverHeightStr);
        LogUtil.e(TAG, "adapterSurfaceView   container size is : width  " + width + "    height  " + height);
        try {
            int serverWidth = Integer.parseInt(data[0]);
            int serverHeight = Integer.parseInt(data[1]);

            if (startObj.mSurfaceTexture != null || startObj.surface != null) {
                serverWidth = 1;
                serverHeight = 1;
            }

            // Zero or negative sizes, such as a container not yet laid out, leave the params
            // unchanged and are only logged.
            if (serverWidth > 0 && serverHeight > 0 && width > 0 && height > 0) {
                float containerRatio = (float) width / (float) height;
                float serverRatio = (float) serverWidth / (float) serverHeight;
                // Fits by height when the server is relatively narrower than the container,
                // otherwise by width. A 1440x1080 server (1.33) in a 2400x1080 container (2.22)
                // becomes 1440x1080. A 1920x1080 server (1.78) in a 1080x1920 portrait container
                // (0.56) becomes 1080 by (int)(1080 / 1.78) = 607.
                if (serverRatio <= containerRatio) {
                    //服务器返回的分辨率的高等于容器的高
                    layoutParams.width = (int) ((float) height * serverRatio);
                    layoutParams.height = height;
                } else {
                    //服务器返回的分辨率的宽等于容器的宽
                    layoutParams.width = width;
                    layoutParams.height = (int) ((float) width / serverRatio);
                }
                LogUtil.e(TAG, "adapterSurfaceView   realResolution \n server apply is  : width  " + serverWidth
                        + "    height  " + serverHeight + "\n container size is : width  " + width + "    height  "
                        + height + "\n real surfaceView size is : width  " + layoutParams.width + "    height  "
                        + layoutParams.height);
            } else {
                LogUtil.e(TAG, "adapterSurfaceView   faild \n server apply is  : width  " + serverWidth
                        + "    height  " + serverHeight + "\n container size is : width  " + width + "    height  "
                        + height);
            }
        } catch (NumberFormatException e) {
            // A non-numeric part leaves the params as they were and still returns them.
            LogUtil.e(TAG, "adapterSurfaceView   faild  server apply error : width  "
                    + serverWidthStr + "    height  " + serverHeightStr);
            e.printStackTrace();
        }
        return layoutParams;
    }

    /**
     * Looks up the uid service and the plugin on every call. If the plugin is missing, nothing
     * happens and no error is reported.
     */
    private void connectGameServer(Context context, CGGameStartObj cgGameStartObj, boolean isModifyDecoder) {
        CGGlobalUidProtocol globalUidProtocol = ZennoRioService.getService(CGGlobalUidProtocol.class);
        // A missing uid service yields an empty uid instead of failing.
        String globalUid = globalUidProtocol == null ? "" : globalUidProtocol.getGlobalUid();
        CGWLinkPluginProtocol cgAliPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgAliPluginProtocol != null) {
            // codecMethod 2 selects decoder value 21 and anything else selects 18. With
            // isModifyDecoder the choice is swapped, so a first attempt with 18 retries with 21,
            // and vice versa.
            int defaultDecoder = cgGameStartObj.codecMethod == 2 ? 21 : 18;
            //如果修改默认的解码器，按解码反转
            defaultDecoder = isModifyDecoder ? defaultDecoder != 21 ? 21 : 18 : defaultDecoder;
            int connectType = GameUtil.getGameConnectType();
            // Surface registration and initSurfaceView run only on the first connect. The
            // decoder-switch reconnect reuses them and only calls connectServer again with the
            // swapped decoder. A non-Activity context skips registration but still connects.
            if (!isModifyDecoder && context instanceof Activity) {
                // When both are set, the SurfaceTexture is registered and the Surface is ignored.
                if (cgGameStartObj.mSurfaceTexture != null) {
                    cgAliPluginProtocol.addSurfaceTexture(cgGameStartObj.mSurfaceTexture);
                } else if (cgGameStartObj.surface != null) {
                    cgAliPluginProtocol.addSurface(cgGameStartObj.surface);
                }
                cgAliPluginProtocol.initSurfaceView((Activity) context, surfaceView, defaultDecoder);
                //连续解码失败次数阈值
                cgAliPluginProtocol.setDecodeFailedTime(15);
            }
            if (cgGameStartObj != null) {
                // The token is masked as *** in the log, and an empty token is logged as empty.
                LogUtil.d(TAG, " ip = [" + cgGameStartObj.ip + "], port = [" + cgGameStartObj.port
                        + "], gameConnectType = [" + connectType + "], token = ["
                        + (TextUtils.isEmpty(cgGameStartObj.gameToken) ? "" : "***")
                        + "], codec = [" + defaultDecoder + "]");
                cgAliPluginProtocol.connectServer(cgGameStartObj.ip, cgGameStartObj.port, connectType,
                        cgGameStartObj.gameToken, globalUid, defaultDecoder, startType);
                return;
            }
            LogUtil.e(TAG, "cgGameStartObj is null or cgAliPluginProtocol is null");
        }
    }

    /**
     * Reports the start monitoring event. The custom tag carries the start type and connect type,
     * and the payload is left null when the start object is null, so the report still goes out.
     */
    private void reportStartEvent(CGGameStartObj cgGameStartObj, int type) {
        Map<String, Object> customTag = new HashMap<>();
        customTag.put("connectTime", type);
        customTag.put("connectType", GameUtil.getGameConnectType());

        Map<String, Object> payload = null;
        if (cgGameStartObj != null) {
            payload = new HashMap<>();
            payload.put("codecMethod", cgGameStartObj.codecMethod);
            payload.put("gameToken", cgGameStartObj.gameToken);
            payload.put("gameSession", GameUtil.getGameSession());
            payload.put("ip", cgGameStartObj.ip);
            payload.put("port", cgGameStartObj.port);
            payload.put("containerNullable", cgGameStartObj.containerView == null);
        }
        CGGameEventUtil.reportMonitorChainGamingEvent("start", "isv",
                "connect", payload, "2701010", "开始启动游戏实例",
                customTag);

    }

    @Override
    public void onStop() {
        // The null check covers onStop being reached before a valid onStart, for example through
        // the timeout or an error.
        if (containerLayout != null) {
            containerLayout.removeOnLayoutChangeListener(this);
        }
        // Drops any pending start timeout so it cannot fire after the session has stopped.
        mHandler.removeCallbacksAndMessages(null);
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgWLinkPluginProtocol != null)
            cgWLinkPluginProtocol.exitGame();
    }

    @Override
    public void onPause() {
        // Pause and resume are forwarded only to the plugin, and the HID monitor is not told.
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgWLinkPluginProtocol != null) {
            cgWLinkPluginProtocol.onPause();
        }
    }

    @Override
    public void onResume() {
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgWLinkPluginProtocol != null) {
            cgWLinkPluginProtocol.onResume();
        }
    }

    @Override
    public void sendMSGToGame(String msg, long eventId) {
        // Only the message text reaches the plugin.
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgWLinkPluginProtocol != null) {
            cgWLinkPluginProtocol.sendMSGToGame(msg);
        }
    }

    @Override
    public void onGamepadEvent(final CGCustomGamepadEventObj event) {
        // Routes by code: stick, trigger and d-pad codes become axis calls, and everything else
        // becomes a button call. The event is rewritten in place before forwarding.
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgWLinkPluginProtocol != null && event != null) {

            // Each stick value is mapped to -1..1, scaled to ±32767, and y is inverted. For
            // example, x 254 gives 1.0 and 32767, and y 0 gives -(-1) = 1.0 and 32767.
            if(isStickEvent(event.event)) {
                event.xValue = toAxisValue(normalizeAxis(event.xValue));
                event.yValue = toAxisValue(-normalizeAxis(event.yValue));
                LogUtil.e(TAG, " xvalue =" + event.xValue + ",yValue =" + event.yValue + "type =" + event.event);
                cgWLinkPluginProtocol.onGamePadAxis(event.playerIndex, event.event, event.xValue, event.yValue);
            }else if(isTriggerEvent(event.event)) {
                // Trigger codes are turned into an axis code with a 0 or 255 value before
                // forwarding.
                mapTriggerGamepadEvent(event);
                LogUtil.e(TAG, " xvalue =" + event.xValue + ",yValue =" + event.yValue + "type =" + event.event);
                cgWLinkPluginProtocol.onGamePadAxis(event.playerIndex, event.event, event.xValue, event.yValue);
            }else if(isDpadEvent(event.event)){
                // D-pad codes 19 to 22 are merged into one axis code with a -1, 0 or 1 direction.
                mapDpadEvent(event);
                LogUtil.e(TAG, " xvalue =" + event.xValue + ",yValue =" + event.yValue + "type =" + event.event);
                cgWLinkPluginProtocol.onGamePadAxis(event.playerIndex, event.event, event.xValue, event.yValue);
            } else {
                // Any other code is forwarded as a button, with its action unchanged.
                event.event = mapKeyCode(event.event);
                cgWLinkPluginProtocol.OnGamePadButton(event.playerIndex, event.event, event.action);
                LogUtil.e(TAG, "keycode =" + event.event + ",action = " + event.action);
            }
        }

        // The HID monitor receives every event, even when the plugin is missing or the event is
        // null. For axis codes it sees the already rewritten values.
        CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if(cgHIDMonitorProtocol != null){
            cgHIDMonitorProtocol.onGamepadEvent(event);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        // Touches are forwarded to the plugin only after onStart has set a container, but the HID
        // monitor below is always called.
        if (cgWLinkPluginProtocol != null && event != null && containerLayout != null) {
            String customMotionEventMsg = "onTouchEvent action:" + event.getAction() + " getX:" + event.getX() + " getY:" + event.getY() + " getRawX:" + event.getRawX() + " getRawY:" + event.getRawY();
            cgWLinkPluginProtocol.onCustomTouchEvent(event);
        }
        CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if(cgHIDMonitorProtocol != null) {
            cgHIDMonitorProtocol.onTouchEvent(CGHid.HID_TOUCH.getDesc(), event);
        }

        // In touch mode the overlay follows the finger's raw screen position only when the cursor
        // is visible and the GameUtil setting allows it. Otherwise the overlay is hidden.
        if (event != null && cursorVisible && GameUtil.getIsShowMouseCursorInTouchMode()) {
            setViewVisibility(cursorView, View.VISIBLE);
            moveCursor((int) event.getRawX(), (int) event.getRawY());
        } else {
            setViewVisibility(cursorView, View.GONE);
        }
    }

    @Override
    public void onMouseEvent(CGMouseEventObj event) {
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgWLinkPluginProtocol != null && event != null && containerLayout != null) {
            // Actions 0, 1 and 2 have their button mapped by mapMouseButton. Actions not listed
            // pass through untouched.
            switch (event.action) {
                case 0:
                    event.event = mapMouseButton(event.event);
                    break;
                case 1:
                    event.event = mapMouseButton(event.event);
                    break;
                // Action 7 is rewritten to 2 and falls through to the same mapping as action 2.
                case 7:
                    event.action = 2;
                case 2:
                    event.event = mapMouseButton(event.event);
                    break;
                // Action 8 becomes action 2 with code 8197 when event is positive, otherwise 8198.
                // So event 1 gives 8197, and event 0 or -1 gives 8198.
                case 8:
                    if(event.event > 0){
                        event.event = 8197;
                    }else{
                        event.event = 8198;
                    }
                    event.action = 2;
                    break;
            }
            cgWLinkPluginProtocol.onCustomMouseEvent(event.event, event.action, event.xValue, event.yValue);
            // The overlay is shown for every source other than mouseEnable. For mouseEnable it is
            // shown only on API 24 and above, where onCursorData also replaces the system pointer
            // icon.
            if (cursorVisible && (!"mouseEnable".equals(event.source) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                setViewVisibility(cursorView, View.VISIBLE);
                moveCursor(event.xValue, event.yValue);
            } else {
                setViewVisibility(cursorView, View.GONE);
            }

            CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
            if(cgHIDMonitorProtocol != null) {
                cgHIDMonitorProtocol.onMouseEvent(CGHid.HID_MOUSE.getDesc(), event);
            }
        }
    }

    @Override
    public void onKeyBoardEvent(CGKeyboardEventObj event) {
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        // Key code and action go to the plugin unchanged. The event's fields are read directly, so
        // a non-null event is required.
        if (cgWLinkPluginProtocol != null) {
            cgWLinkPluginProtocol.onKeyBoardEvent(event.keyCode, event.action);
        }
        CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if(cgHIDMonitorProtocol != null){
            cgHIDMonitorProtocol.onKeyBoardEvent(CGHid.HID_KEYBOARD.getDesc(), event.keyCode, event.action);
        }
    }

    @Override
    public void onCustomKeyBoardEvent(int keyCode, int action, long additionValue) {
        // Same forwarding as onKeyBoardEvent, but taking raw values instead of an event object.
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgWLinkPluginProtocol != null) {
            cgWLinkPluginProtocol.onKeyBoardEvent(keyCode, action);
        }
        CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if(cgHIDMonitorProtocol != null){
            cgHIDMonitorProtocol.onKeyBoardEvent(CGHid.HID_KEYBOARD.getDesc(), keyCode, action);
        }
    }

    @Override
    public void onCustomMouseEvent(CGMouseEventObj cgMouseEventObj) {
        // Unlike onMouseEvent, values are forwarded without action or button remapping and without
        // a container check. The object is dereferenced directly, so it must not be null.
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgWLinkPluginProtocol != null) {
            cgWLinkPluginProtocol.onCustomMouseEvent(cgMouseEventObj.event, cgMouseEventObj.action, cgMouseEventObj.xValue, cgMouseEventObj.yValue);
        }
        CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if(cgHIDMonitorProtocol != null) {
            cgHIDMonitorProtocol.onMouseEvent(CGHid.HID_MOUSE.getDesc(), cgMouseEventObj);
        }

        if (cursorVisible && (!"mouseEnable".equals(cgMouseEventObj.source) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
            setViewVisibility(cursorView, View.VISIBLE);
            moveCursor(cgMouseEventObj.xValue, cgMouseEventObj.yValue);
        } else {
            setViewVisibility(cursorView, View.GONE);
        }
    }

    @Override
    public void setReceiveDateTime(Context context, int startTime) {
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgWLinkPluginProtocol != null) {
            // The start time goes to both the plugin and the HID monitor, in that order.
            cgWLinkPluginProtocol.setReceiveDateTime(context, startTime);
        }
        CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if(cgHIDMonitorProtocol != null){
            cgHIDMonitorProtocol.setReceiveDateTime(startTime);
        }
    }

    @Override
    public void setVideoScreen(Context context, int screen) {
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgWLinkPluginProtocol != null) {
            cgWLinkPluginProtocol.setVideoScreen(context, screen);
        }
    }

    @Override
    public void onceKeepAlive() {

    }

    @Override
    public void setAudioMute(Context context, boolean isMute) {

    }

    @Override
    public void setFrameInterval(long interval) {
    }

    @Override
    public void sendDataToGame(byte[] bytes, long l) {
        // When the channel is enabled, the payload is wrapped as JSON with cgcmd c2s and base64
        // data, which onGameData's s2c unwrap mirrors. If wrapping throws, the original bytes are
        // sent.
        if (ZennoRioSDK.checkValidCGGlobalConfigManager() && ZennoRioSDK.getCGGlobalConfigManager().isChannelEnable()) {
            try {
                String base64Data = Base64.encodeToString(bytes, Base64.DEFAULT);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cgcmd", "c2s");
                jsonObject.put("data", base64Data);
                bytes = jsonObject.toJSONString().getBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgWLinkPluginProtocol != null) {
            cgWLinkPluginProtocol.sendDataToGame(bytes);
        }
    }

    @Override
    public void onGamePadAxis(CGCustomGamepadEventObj event) {
        // Unlike onGamepadEvent, the axis values are passed to the plugin as given, with no
        // normalization, remapping or HID mirroring.
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgWLinkPluginProtocol != null) {
            cgWLinkPluginProtocol.onGamePadAxis(event.playerIndex, event.event, event.xValue, event.yValue);
        }
    }

    @Override
    public void sendSensorData(int cmd, int x, int y, int z) {
        // Sensor values reach the plugin unchanged and are skipped when the plugin is missing.
        CGWLinkPluginProtocol protocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (protocol != null)
            protocol.sendSensorData(cmd, x, y, z);
    }

    /**
     * Code 105 becomes 8208 with its value in yValue, and code 104 becomes 8201 with its value in
     * xValue. Action 0 yields 255 and any other action yields 0, so a 105 with action 1 sends (0,
     * 0).
     */
    private void mapTriggerGamepadEvent(CGCustomGamepadEventObj event){
        if (event == null){
            return;
        }
        if(105 == event.event){
            event.event = 8208;
            event.xValue = 0;
            event.yValue = event.action != 0 ? 0 : 255;
        }else if(104 == event.event){
            event.event = 8201;
            event.xValue = event.action != 0 ? 0 : 255;
            event.yValue = 0;
        }
    }

    /**
     * Action 0 sets the axis for the pressed direction, and any other action sets both axes to 0.
     * For example, 21 with action 0 gives x -1, y 0, and with action 1 gives x 0, y 0. All four
     * codes then leave as 8209.
     */
    private CGCustomGamepadEventObj mapDpadEvent(CGCustomGamepadEventObj event){
        if (event == null){
            return event;
        }

        switch(event.event){
            case 19:
                event.xValue = 0;
                event.yValue = event.action != 0 ? 0 : -1;
                break;
            case 20:
                event.xValue = 0;
                event.yValue = event.action != 0 ? 0 : 1;
                break;
            case 21:
                event.xValue = event.action != 0 ? 0 : -1;
                event.yValue = 0;
                break;
            case 22:
                event.xValue = event.action != 0 ? 0 : 1;
                event.yValue = 0;
                break;
        }
        event.event = 8209;

        return event;
    }

    public void onTlog(String s, String s1, String s2) {

    }

    public Map<String, String> getOrangeConfigs(String s) {
        return new HashMap<>();
    }

    public String getOrangeConfig(String s, String s1, String s2) {
        return "";
    }

    /**
     * Handles an error code in a fixed priority order: reporting, the retry listener's veto,
     * reconnectable codes, the decoder switch, codes that stop the service, and finally a
     * broadcast chosen by code followed by local teardown.
     */
    public void startGameError(int code, String error) {
        LogUtil.e(TAG, "startGameError code:" + code + "  error:" + error + " reconnect   " + GameUtil.isInRetryConnectGameStatus());
        // Any pending start timeout is cancelled first so it cannot stop the session a second
        // time.
        mHandler.removeCallbacksAndMessages(null);
        CGGameEventUtil.submitNetworkAccessAction();
        Map<String, Object> customTag = new HashMap<>();
        customTag.put("code", String.valueOf(code));
        customTag.put("value", error);
        CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null,
                null, null, customTag);
        CGGameReportHelper.reportGameBreakEvent(code);

        // Reconnectable codes pause the heartbeat uplink before the rest of the method decides how
        // to recover.
        if (GameUtil.isAvaliableReconnect(code)) {
            if (ZennoRioSDK.checkValidCGGameHBManager()) {
                ZennoRioSDK.getCGGameHBManager().pauseUplink();
            }
        }

        // During a retry, a bus listener can claim the failure by replying Boolean true. That ends
        // handling here, with no broadcast and no teardown.
        if (GameUtil.isInRetryConnectGameStatus() && ZennoRioSDK.checkValidCGEventBus()) {
            CGEvent cgEvent = new CGEvent();
            cgEvent.type = "kubus://notification/isv_reconnect_failed";
            cgEvent.data = customTag;
            Reply reply = ZennoRioSDK.getCGEventBus().request(cgEvent);
            if (reply != null && reply.data instanceof Boolean && ((Boolean) reply.data).booleanValue()) {
                LogUtil.i(TAG, "startGameError() called with: code = [" + code + "], break = [" + JSON.toJSONString(reply.data) + "]");
                return;
            }
        }

        // Without an event manager nothing below can broadcast, so the session is left as it is.
        if (ZennoRioSDK.checkInvalidCGEventManager()) return;


        // After first display, a reconnectable error either enables manual reconnect (when in-game
        // auto-reconnect is disabled) or posts disconnect error 1. Before first display with no
        // earlier retry, it posts 4. Only other cases, such as a repeated retry or an invalid bus,
        // fall through.
        if (GameUtil.isAvaliableReconnect(code)) {
            if (GameUtil.getGameFirstUIDisplayed()) {
                // The flags are reset so the reconnect's 6042 and 6080 codes are handled as a new
                // handshake.
                hasConnected = false;
                hasAuthorized = false;
                if (GameUtil.getDisableAutoReConnectInGame()) {
                    GameUtil.setEnableManualReconnect(true);
                    ZennoRioSDK.sendACGGameEventBroadcast(
                            220,
                            "2201012",
                            "网络断开，游戏断开服务连接");
                    return;
                }
                CGEvent cgEvent = new CGEvent();
                cgEvent.type = "kubus://notification/game_server_disconnect_error";
                cgEvent.data = 1;
                if (ZennoRioSDK.checkValidCGEventBus()) {
                    ZennoRioSDK.getCGEventBus().post(cgEvent);
                }
                return;
            } else if (!GameUtil.hasGameInRetryBeforeFirstUIDisplayed() && ZennoRioSDK.checkValidCGEventBus()) {
                CGEvent cgEvent = new CGEvent();
                cgEvent.type = "kubus://notification/game_server_disconnect_error";
                cgEvent.data = 4;
                ZennoRioSDK.getCGEventBus().post(cgEvent);
                return;
            }
        }

        // 6095 gets one decoder switch per game. The first time, GameUtil's flag is set and
        // connectGameServer reconnects with the swapped decoder. Once the flag is set, or with no
        // start object, it becomes a decode failure that stops the service.
        if (6095 == code) {
            //需要判断是否支持修改解码器。
            if (!GameUtil.getModifyGameDecoder() && startObj != null) {
                GameUtil.setModifyGameDecoder(true);
                ZennoRioSDK.sendACGGameEventBroadcast(
                        220,
                        "2201011",
                        "解码失败，切换解码器中");
                connectGameServer(mContext, startObj, true);
                return;
            } else {
                ZennoRioSDK.sendACGGameEventBroadcast(
                        200,
                        "2001072",
                        "游戏启动解码失败");
                GameUtil.setGameError(true);
                ZennoRioSDK.serviceStop();
                return;
            }
        } else if (6081 == code) {
            // 6081 only posts disconnect error 3 and leaves any teardown to the bus listeners.
            CGEvent cgEvent = new CGEvent();
            cgEvent.type = "kubus://notification/game_server_disconnect_error";
            cgEvent.data = 3;
            if (ZennoRioSDK.checkValidCGEventBus()) {
                ZennoRioSDK.getCGEventBus().post(cgEvent);
            }
            return;
        } else if (1017 == code) {
            // These codes stop through reportGameStopEvent, which calls serviceStop instead of the
            // onStop plus clearGameData pair used at the end of this method.
            reportGameStopEvent(
                    200,
                    "2001014",
                    "游戏未启动报正常退出");
            return;
        } else if (1018 == code) {
            reportGameStopEvent(
                    200,
                    "2001015",
                    "游戏启动30秒内正常退出");
            return;
        } else if (1019 == code) {
            reportGameStopEvent(
                    200,
                    "2001011",
                    "游戏启动30秒后正常退出");
            return;
        } else if (1040 == code) {
            reportGameStopEvent(
                    200,
                    "2001070",
                    "游戏卡住，服务器运行环境出问题");
            return;
        } else if (1112 == code) {
            reportGameStopEvent(
                    200,
                    "2001023",
                    "容器未分配token");
            return;
        } else if (1001 == code && !TextUtils.isEmpty(error)) {
            int startIndex = error.indexOf("{");
            int endIndex = error.lastIndexOf("}");
            if (startIndex < 0 || endIndex <= startIndex || endIndex >= error.length()) {
                //nothing to do
            } else {
                String jsonStr = error.substring(startIndex, endIndex + 1);
                if (GameUtil.isValidJsonStr(jsonStr)) {
                    JSONObject jsonObject = JSON.parseObject(jsonStr);
                    reportGameStopEvent(70,
                            jsonObject.getString("code"),
                            jsonObject.getString("msg"));
                    return;
                }
            }
        }

        // The remaining codes only choose the broadcast id and message. Every one of them,
        // including unknown codes that broadcast the code itself, ends in the same teardown.
        if (6075 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001040",
                    "服务器连接断开");
        } else if (6041 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001030",
                    "连接服务器失败");
        } else if (6043 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001031",
                    "连接服务器超时");
        } else if (1001 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001050",
                    "服务器停止了游戏");
        } else if (1020 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001012",
                    "因长时间未操作导致踢出游戏");
        } else if (1030 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001060",
                    "游戏启动超过加载时间了而断开");
        } else if (1110 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001020",
                    "连接服务器用户鉴权失败");
        } else if (1111 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001022",
                    "服务端未收到用户token");
        } else if (1113 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001021",
                    "连接服务器用户鉴权超时");
        } else if (7103 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001080",
                    "服务端游戏服务已中止");
        } else if (7104 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001073",
                    "服务器内部编码错误");
        } else if (1011 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001071",
                    "游戏异常退出导致服务中断");
        } else if (1012 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001074",
                    "游戏启动30秒内异常退出");
        } else if (1013 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001075",
                    "游戏启动30秒后异常退出");
        } else if (1002 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2001090",
                    "该用户被踢出游戏");
        } else if (1080 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2002010",
                    "服务端适配配置不正确");
        } else if (1090 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2002011",
                    "服务端vos版本配置错误");
        } else if (1100 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2002012",
                    "服务端模块严重系统错误");
        } else if (7012 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    "2002013",
                    "游戏文件不存在");
        } else{
            ZennoRioSDK.sendACGGameEventBroadcast(
                    200,
                    String.valueOf(code),
                    "服务停止");
        }
        // Same teardown as the start timeout handler, with the game error flag set first.
        GameUtil.setGameError(true);
        onStop();
        ZennoRioSDK.clearGameData();
    }

    /**
     * Broadcasts the stop reason, sets the game error flag and stops the SDK service. It does not
     * call onStop.
     */
    private void reportGameStopEvent(int pointId, String eventId, String eventMsg) {
        ZennoRioSDK.sendACGGameEventBroadcast(
                pointId,
                eventId,
                eventMsg);
        GameUtil.setGameError(true);
        ZennoRioSDK.serviceStop();
    }

    /**
     * Dispatches info codes. 6042 and 6080 drive the connect and authorize handshake and the start
     * timeout, and the other codes are logged, sent to monitoring or rebroadcast with msg as
     * payload.
     */
    public void startGameInfo(int code, String msg) {
        LogUtil.e(TAG, "startGameInfo code:" + code + "  msg:" + msg);
        Map<String, Object> customTag = new HashMap<>();
        customTag.put("code", String.valueOf(code));
        customTag.put("value", msg);
        CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, customTag);
        if (6042 == code) {
            // The previous value is kept to recognise a repeated 6042. The field itself is set
            // before handleReconnectStatus so that a reconnect sees both flags.
            boolean hasConnect = hasConnected;
            hasConnected = true;
            // During a retry, after a decoder switch, or on a repeated connect, no timeout is
            // armed and any pending one is cancelled.
            if (handleReconnectStatus(hasConnect)) {
                LogUtil.e(TAG, "startGameInfo() called with: hasConnect = [" + hasConnect + "], mHasConnect = [" + hasConnected + "]");
                mHandler.removeCallbacksAndMessages(null);
                return;
            }
            // The start timeout is armed only before the first frame and only when a positive
            // timeout is configured. startGameScreen cancels it.
            if (!GameUtil.getGameFirstUIDisplayed() && GameUtil.getStartTimeOut() > 0) {
                LogUtil.e(TAG, "startGameInfo() called with: getGameFirstUIDisplayed hasConnect = [" + hasConnect + "], mHasConnect = [" + hasConnected + "]");

                mHandler.sendEmptyMessageDelayed(MSG_START_TIMEOUT, GameUtil.getStartTimeOut());
            }

            if (!hasConnect && !GameUtil.getGameFirstUIDisplayed()) {
                ZennoRioSDK.sendACGGameEventBroadcast(
                        270,
                        "2701011",
                        "服务器连接成功");
                LogUtil.e(TAG, "startGameInfo() called with: code = [2701011], msg = [服务器连接成功]");
            }
        } else if (6080 == code) {
            boolean hasAuthor = hasAuthorized;
            hasAuthorized = true;
            // 6080 uses the same filter as 6042, but it does not cancel the start timeout.
            if (handleReconnectStatus(hasAuthor)) {
                return;
            }
            if (!hasAuthor && !GameUtil.getGameFirstUIDisplayed()) {
                ZennoRioSDK.sendACGGameEventBroadcast(
                        270,
                        "2701012",
                        "启动鉴权成功");
                LogUtil.e(TAG, "startGameInfo() called with: code = [2701012], msg = [启动鉴权成功]");
            }
        } else if (6090 == code) {
            LogUtil.e(TAG, "首帧解码时间--毫秒 :" + msg);
            Map<String, Object> customTag1 = new HashMap<>();
            customTag1.put("event", "firstFrameDecoded");
            customTag1.put("value", msg);
            CGGameEventUtil.reportMonitorChainGamingEvent("start", "isv", null, null, null, null, customTag1);
        } else if (6091 == code) {
            LogUtil.e(TAG, "音频丢包个数 :" + msg);
            Map<String, Object> customTag1 = new HashMap<>();
            customTag1.put("event", "audioLost");
            customTag1.put("value", msg);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, customTag1);
        } else if (6092 == code) {
            LogUtil.e(TAG, "出现卡顿---毫秒:" + msg);
            // Stall durations go to the HID monitor's interval report instead of the monitoring
            // chain.
            CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
            if (cgHIDMonitorProtocol != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("value", msg);
                cgHIDMonitorProtocol.onIntervalReportData(data);
            }
        } else if (6093 == code) {
            LogUtil.e(TAG, "出现丢帧:" + msg);
            Map<String, Object> customTag1 = new HashMap<>();
            customTag1.put("event", "dropFrame");
            customTag1.put("value", msg);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, customTag1);
        } else if (6094 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    270,
                    "2702010",
                    "收到首个音频帧");
        } else if (6077 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    270,
                    "2702020",
                    msg);
        } else if (6079 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    270,
                    "2702030",
                    msg);
        } else if (6110 == code) {
            LogUtil.e(TAG, "声音卡顿时间--毫秒:" + msg);
            Map<String, Object> customTag1 = new HashMap<>();
            customTag1.put("event", "audioDataStutterReceived");
            customTag1.put("value", msg);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, customTag1);
        } else if (6111 == code) {
            LogUtil.e(TAG, "服务端启动时间--毫秒:" + msg);
            Map<String, Object> customTag1 = new HashMap<>();
            customTag1.put("event", "serverLaunchTimeReceived");
            customTag1.put("value", msg);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, customTag1);
        } else if (6112 == code) {
            LogUtil.e(TAG, "服务端启动分辨率:" + msg);
            Map<String, Object> customTag1 = new HashMap<>();
            customTag1.put("event", "serverLaunchResolution");
            customTag1.put("value", msg);
            // The server launch resolution is stored in the report extras as well as sent as a
            // monitoring event.
            CGGameEventUtil.putCGReportExtraInfo("10", "realResolution", msg);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, customTag1);
        } else if (6117 == code) {
            LogUtil.e(TAG, "视频帧分辨率大小:" + msg);
            Map<String, Object> customTag1 = new HashMap<>();
            customTag1.put("event", "videoFrameResolution");
            customTag1.put("value", msg);
            CGGameEventUtil.putCGReportExtraInfo("10", "videoFrameResolution", msg);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, customTag1);
            // The video frame resolution is also broadcast to the SDK, unlike most statistics
            // codes, which only reach monitoring.
            ZennoRioSDK.sendACGGameEventBroadcast(
                    280,
                    "2801073",
                    msg);
        } else if (6123 == code) {
            LogUtil.e(TAG, "udp连接成功的消息:" + msg);
            ZennoRioSDK.sendACGGameEventBroadcast(
                    280,
                    "2801074",
                    msg);
            Map<String, Object> customTag1 = new HashMap<>();
            customTag1.put("event", "udpConnectSuccess");
            customTag1.put("value", msg);
            CGGameEventUtil.putCGReportExtraInfo("10", "udpConnectSuccess", msg);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, customTag1);
        }
    }

    /**
     * 返回True说明是需要进行break
     */
    private boolean handleReconnectStatus(boolean hasConnect) {
        // While retrying, every call returns true. The success notification is posted only once
        // both flags are set, for example on the 6080 that follows a 6042 in the same retry.
        if (GameUtil.isInRetryConnectGameStatus()) {
            if (hasConnected && hasAuthorized && ZennoRioSDK.checkValidCGEventBus()) {
                CGEvent cgEvent = new CGEvent();
                cgEvent.type = "kubus://notification/isv_reconnect_success";
                ZennoRioSDK.getCGEventBus().post(cgEvent);
            }
            return true;
        } else if (GameUtil.getModifyGameDecoder() || hasConnect) {
            return true;
        }
        return false;
    }

    public void startGameScreen() {
        LogUtil.e(TAG, "startGameScreen");
        CGGameEventUtil.putCGReportExtraInfo("10", "game_stage", 3);
        // The first frame ends the start phase, so the pending start timeout is dropped.
        mHandler.removeCallbacksAndMessages(null);

        // The restart stage is cleared here unless GameUtil reports a script action.
        if (!GameUtil.hasScriptAction()) {
            ZennoRioSDK.getCGGameRestartManager().setmRestartingStage(false);
        }
        // Later first frames after a reconnect or decoder switch only reset the bitrate. The
        // notifications below run once per game.
        if (GameUtil.getGameFirstUIDisplayed() || GameUtil.getModifyGameDecoder()) {
            if(ZennoRioSDK.checkValidCGGameReconnectManager()){
                ZennoRioSDK.getCGGameReconnectManager().resetBitrate();
            }
            return;
        }
        CGWLinkPluginProtocol cgWLinkPluginProtocol = ZennoRioService.getService(CGWLinkPluginProtocol.class);
        if (cgWLinkPluginProtocol != null) {
            cgWLinkPluginProtocol.setAVLagThreshold(84);
        }
        CGEvent cgEvent = new CGEvent();
        cgEvent.type = "kubus://notification/first_display";
        if (ZennoRioSDK.checkValidCGEventBus()) {
            ZennoRioSDK.getCGEventBus().post(cgEvent);
        }
        ZennoRioSDK.sendACGGameEventBroadcast(
                270,
                "2701040",
                "游戏画面准备就绪(启动完毕)");

        // Script code 10001 broadcasts success, and 10002 or 10100 broadcast failure with the code
        // appended. Any other code defers to sendDelayScriptEvent when the game manager is valid.
        if ("10001".equals(GameUtil.getResponseScriptCode())) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    270,
                    "2701050",
                    "游戏脚本加载成功");
        } else if ("10002".equals(GameUtil.getResponseScriptCode()) ||
                "10100".equals(GameUtil.getResponseScriptCode())) {
            ZennoRioSDK.sendACGGameEventBroadcast(
                    270,
                    "2701051",
                    "游戏脚本加载失败" + GameUtil.getResponseScriptCode());
        } else if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().sendDelayScriptEvent();
        }

        // A configured positive bitrate is applied once the first frame is shown.
        if (GameUtil.getBitrate() > 0) {
            ZennoRioSDK.setBitrate(mContext, -1, -1);
        }

        Map<String, Object> customTag1 = new HashMap<>();
        customTag1.put("event", "firstFrameReceived");
        customTag1.put("gameSession", GameUtil.getGameSession());
        CGGameEventUtil.reportMonitorChainGamingEvent("start", "isv", null, null, null, null, customTag1);
    }

    public void showConfigView() {
        LogUtil.e(TAG, "showConfigView");
    }

    public void videoCodecError(String msg) {
        LogUtil.e(TAG, "videoCodecError  msg:" + msg);
    }

    /**
     * Parses one statistics sample. Bitrate adaptation runs on every sample, while broadcasts,
     * extras and the monitoring report are throttled.
     */
    public void showGameStatisticsData(String msg) {
        LogUtil.e(TAG, "showGameStatisticsData  msg:" + msg);
        try {
            CGWLinkStatObj cgwLinkStatObj = JSONObject.parseObject(msg, CGWLinkStatObj.class);
            if (cgwLinkStatObj != null) {
                try {
                    //码率自适应
                    if (GameUtil.getGameConnectType() == 0 && GameUtil.isBitrateAdaption() && ZennoRioSDK.checkValidCGBitrateStrategyManager()) {
                        ZennoRioSDK.getCGBitrateStrategyManager().tryBitrateStrategy(cgwLinkStatObj.netWorkDelay, cgwLinkStatObj.bitrate);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // One batch per report interval. With a 5000 ms interval and samples 1 s apart, the
            // first sample reports (lastReportTime is 0) and then every fifth. A null parse still
            // advances the timer and sends the raw text.
            if (System.currentTimeMillis() - lastReportTime >= ZennoRioSDK.getCGGlobalConfigManager().getReportInterval()) {
                CGGameEventUtil.submitNetworkAccessAction();
                lastReportTime = System.currentTimeMillis();
                if (cgwLinkStatObj != null) {
                    ZennoRioSDK.sendACGGameEventBroadcast(
                            280,
                            "2801010",
                            String.valueOf(cgwLinkStatObj.bitrate));
                    CGGameEventUtil.putCGReportExtraInfo("10", "bitrate", String.valueOf(cgwLinkStatObj.bitrate));

                    ZennoRioSDK.sendACGGameEventBroadcast(
                            280,
                            "2801020",
                            String.valueOf(cgwLinkStatObj.fps));
                    CGGameEventUtil.putCGReportExtraInfo("10", "fps", String.valueOf(cgwLinkStatObj.fps));

                    ZennoRioSDK.sendACGGameEventBroadcast(
                            280,
                            "2801030",
                            String.valueOf(cgwLinkStatObj.netWorkDelay));
                    CGGameEventUtil.putCGReportExtraInfo("10", "netWorkDelay", String.valueOf(cgwLinkStatObj.netWorkDelay));

                    ZennoRioSDK.sendACGGameEventBroadcast(
                            280,
                            "2801031",
                            String.valueOf(cgwLinkStatObj.bandWidth));
                    CGGameEventUtil.putCGReportExtraInfo("10", "bandWidth", String.valueOf(cgwLinkStatObj.bandWidth));

                    ZennoRioSDK.sendACGGameEventBroadcast(
                            280,
                            "2801032",
                            String.valueOf(cgwLinkStatObj.decodecTime));
                    CGGameEventUtil.putCGReportExtraInfo("10", "decodecTime", String.valueOf(cgwLinkStatObj.decodecTime));

                    CGGameEventUtil.putCGReportExtraInfo("10", "errorMsg", cgwLinkStatObj.errorMsg);

                    CGGameEventUtil.putCGReportExtraInfo("10", "serverFps", String.valueOf(cgwLinkStatObj.serverFps));

                    CGGameEventUtil.putCGReportExtraInfo("10", "packetLossCont", String.valueOf(cgwLinkStatObj.packetLossCont));
                    CGGameEventUtil.putCGReportExtraInfo("10", "packetLossRate", String.valueOf(cgwLinkStatObj.packetLossRate));
                    CGGameEventUtil.putCGReportExtraInfo("10", "packetLossTime", String.valueOf(cgwLinkStatObj.packetLossTime));

                    ZennoRioSDK.sendACGGameEventBroadcast(
                            280,
                            "2801021",
                            String.valueOf(cgwLinkStatObj.decodeFps));
                    CGGameEventUtil.putCGReportExtraInfo("10", "decodeFps", String.valueOf(cgwLinkStatObj.decodeFps));

                    ZennoRioSDK.sendACGGameEventBroadcast(
                            280,
                            "2801022",
                            String.valueOf(cgwLinkStatObj.renderFps));
                    CGGameEventUtil.putCGReportExtraInfo("10", "renderFps", String.valueOf(cgwLinkStatObj.renderFps));

                    CGGameEventUtil.putCGReportExtraInfo("10", "netWorkDelayUDP", String.valueOf(cgwLinkStatObj.netWorkDelayUDP));
                    CGGameEventUtil.putCGReportExtraInfo("10", "packetLoss", String.valueOf(cgwLinkStatObj.packetLoss));
                    CGGameEventUtil.putCGReportExtraInfo("10", "packetTotal", String.valueOf(cgwLinkStatObj.packetTotal));
                    CGGameEventUtil.putCGReportExtraInfo("10", "packetTime", String.valueOf(cgwLinkStatObj.packetTime));

                    CGGameEventUtil.putCGReportExtraInfo("10", "receiveAudioNum", String.valueOf(cgwLinkStatObj.receiveAudioNum));
                    CGGameEventUtil.putCGReportExtraInfo("10", "playAudioNum", String.valueOf(cgwLinkStatObj.playAudioNum));
                }

                reportStatistics(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报统计数据
     */
    private void reportStatistics(String msg) {
        // Sends the raw text as the value by default, then tries to replace it with the parsed
        // JSON. Default settings overwrite keys with the same name, and defaultBitRate is added
        // unless the bitrate is -1. On a parse failure the raw string is sent.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("event", "statisticsDataReceived");
        data.put("value", msg);
        try {
            JSONObject json = JSON.parseObject(msg);
            String defaultSetting = GameUtil.getDefaultSetting();
            if (!TextUtils.isEmpty(defaultSetting)) {
                json.putAll(JSON.parseObject(defaultSetting));
            }
            long bitrate = GameUtil.getBitrate();
            if (bitrate != -1) {
                json.put("defaultBitRate", bitrate);
            }
            data.put("value", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, data);
    }

    /**
     * Packs the motor speeds into CGVibrationObj and broadcasts it as JSON.
     */
    public void OnGamePadVibration(int userIndex, int leftMotorSpeed, int rightMotorSpeed) {
        LogUtil.e(TAG, "OnGamePadVibration  userIndex:" + userIndex + " leftMotorSpeed:" + leftMotorSpeed + "rightMotorSpeed:" + rightMotorSpeed);
        CGVibrationObj obj = new CGVibrationObj();
        obj.userIndex = userIndex;
        obj.leftMotorSpeed = leftMotorSpeed;
        obj.rightMotorSpeed = rightMotorSpeed;
        ZennoRioSDK.sendACGGameEventBroadcast(
                40,
                "403020",
                JSONObject.toJSONString(obj));
    }

    /**
     * Reverses sendDataToGame's wrapping. When the channel is enabled and cgcmd is s2c, the bytes
     * are replaced by the base64-decoded data. Other JSON, or bytes that fail to parse, are
     * broadcast as received.
     */
    public void onGameData(byte[] bytes) {
        LogUtil.e(TAG, "onGameData  bytes:" + bytes);
        if (ZennoRioSDK.checkValidCGGlobalConfigManager() && ZennoRioSDK.getCGGlobalConfigManager().isChannelEnable()) {
            try {
                String jsonStr = new String(bytes, "UTF-8");
                JSONObject jsonObject = JSONObject.parseObject(jsonStr);
                if ("s2c".equals(jsonObject.get("cgcmd"))) {
                    String base64Data = jsonObject.getString("data");
                    byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
                    bytes = data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ZennoRioSDK.sendACGGameEventBroadcast(
                40,
                "403010",
                bytes);
    }

    /**
     * Rebuilds the cursor overlay on each call: visibility flag, overlay size, image, parent and,
     * on API 24 and above, the window's pointer icon.
     */
    public void onCursorData(int isShow, String data, int size) {
        LogUtil.e(TAG, "onCursorData  isShow:" + isShow + "  data:" + data);
        cursorVisible = isShow == 1;
        // A lost container reference is recovered from the SurfaceView's parent when that parent
        // is a FrameLayout. Otherwise the state is only logged.
        if (containerLayout == null && surfaceView != null && surfaceView.getParent() instanceof FrameLayout) {
            containerLayout = (FrameLayout) surfaceView.getParent();
            LogUtil.e(TAG, "mContainerLayout==null，尝试恢复mContainerLayout 成功=" + (containerLayout != null));
        } else if (containerLayout == null && surfaceView == null) {
            LogUtil.e(TAG, "mSurfaceView == null");
        } else if (containerLayout == null && surfaceView != null) {
            LogUtil.e(TAG, "mSurfaceView parent:" + surfaceView.getParent().toString());
        }
        try {
            if (cursorView == null) {
                // Created with the application context rather than mContext, and only once per
                // adapter.
                cursorView = new ImageView(GameCorePluginApplication.getApplication());
            }

            // Each call resets the overlay to a 32 dp square at the top-left corner until
            // moveCursor places it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UIUtils.dip2px(cursorView.getContext(), 32), UIUtils.dip2px(cursorView.getContext(), 32));
            params.leftMargin = 0;
            params.topMargin = 0;
            cursorView.setLayoutParams(params);
            // A null or undecodable image falls back to the bundled default cursor while the
            // cursor is visible.
            cursorBitmap = decodeCursorBitmap(data);
            if (cursorVisible) {
                if (cursorBitmap == null) {
                    LogUtil.e(TAG, "mCursorBitmap == null");
                    cursorView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cursorView.setImageResource(R.drawable.acg_default_cursor);
                } else {
                    LogUtil.e(TAG, "mCursorBitmap != null");
                    cursorView.setImageBitmap(cursorBitmap);
                }
            }
            // The view is detached first, because adding a view that already has a parent throws.
            // Re-adding also puts it last among the container's children.
            if (cursorView.getParent() != null) {
                ((ViewGroup) cursorView.getParent()).removeView(cursorView);
            }
            containerLayout.addView(cursorView);
            // A fresh 2x2 bitmap becomes the window's pointer icon, so the overlay stands in for
            // the system pointer. The Activity cast failing is caught below.
            if (cursorVisible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_4444);
                PointerIcon pointerIcon = PointerIcon.create(bitmap, 0, 0);
                ((Activity) mContext).getWindow().getDecorView().setPointerIcon(pointerIcon);
                LogUtil.e(TAG, "setPointerIcon");
            }
            // Visibility is set last, after the view is attached and its image is chosen.
            setViewVisibility(cursorView, cursorVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCursorData(int cursorMode, String cursorDesc, int cursorWidth, int cursorHeight, int cursorHotspotX, int cursorHotspotY) {

    }

    public void onCursorPos(int x, int y) {

    }

    public void onFrameIntervalAvailable(Bitmap frameInterval) {
    }

    /**
     * 解码光标Bitmap
     *
     * @param data 光标bitmap data
     */
    private Bitmap decodeCursorBitmap(String data) {
        // Base64 errors are caught and yield null, and BitmapFactory returns null for bytes that
        // are not an image.
        try {

            byte[] bitmapArray = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 重置光标位置
     *
     * @param x 横坐标
     * @param y 纵坐标
     */
    private void moveCursor(int x, int y) {
        // Places the overlay's top-left corner at the pointer in window coordinates. Raw (500,
        // 300) with a decor offset of (0, 80) gives margins (500, 220).
        if (!cursorVisible || cursorView == null) {
            return;
        }
        LogUtil.e(TAG, "resetCursorPosition x:" + x + "  y:" + y);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cursorView.getLayoutParams();
        layoutParams.leftMargin = x - cursorOffsetX;
        layoutParams.topMargin = y - cursorOffsetY;
        cursorView.setLayoutParams(layoutParams);
    }

    /**
     * Null-tolerant, and it calls setVisibility only when the value actually changes.
     */
    void setViewVisibility(View v, int visibility) {
        if (v == null) {
            return;
        }
        if (v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Disabled auto-adaptation ignores resizes, matching postAdapterLayout.
        if (GameUtil.isDisableAutoAdapterView()) {
            return;
        }

        int currentWidth = right - left;
        int currentHeight = bottom - top;
        int oldCurrentWidth = oldRight - oldLeft;
        int oldCurrentHeight = oldBottom - oldTop;

        // An old size of 0 or less has nothing to compare against, so it is skipped.
        if (surfaceView == null
                || v == null
                || oldCurrentWidth <= 0
                || oldCurrentHeight <= 0) {
            return;
        }

        if (currentWidth != oldCurrentWidth || currentHeight != oldCurrentHeight) {
            // Refits the surface to the new container size so the server aspect ratio is kept.
            // For example, a 1920x1080 server in a container shrinking from 2400x1080 to
            // 1200x540 becomes 960x540.
            FrameLayout.LayoutParams layoutParams = computeSurfaceLayout();
            surfaceView.setLayoutParams(layoutParams);
            CGGameReportHelper.reportLayoutChange(containerLayout, surfaceView, true);
        }
    }

    /**
     * Maps a raw value to -1..1: 0 gives -1, 127 gives 0 and 254 gives 1. 255 gives about 1.008
     * and is clamped to 1.
     */
    private float normalizeAxis(int vector) {
        float floatValue = vector / 127.0f - 1;

        if(floatValue > 1.0)
            return 1f;

        if(floatValue < -1.0)
            return -1f;

        return floatValue;
    }

    /**
     * Scales by 32767 and truncates toward zero, so 0.5 gives 16383 and -1 gives -32767.
     */
    private int toAxisValue(float value) {
        return (int) (value * 0x7FFF);
    }


    /**
     * The range is inclusive at both ends, so 19, 20, 21 and 22 all match.
     */
    private boolean isDpadEvent(int event){
        return 19 <= event && 22 >= event;
    }

    private int mapKeyCode(int key){
        int event = key;

        return event;
    }

    /**
     * Only codes 8199 and 8200 take the normalize-and-scale stick path.
     */
    private boolean isStickEvent(int event){
        return event == 8199 || event == 8200;
    }

    private boolean isTriggerEvent(int event){
        return 105 == event || 104 == event;
    }

    /**
     * Only 1, 2 and 4 are translated, to 8194, 8195 and 8196. Any other value, such as a combined
     * 3, is returned unchanged.
     */
    private int mapMouseButton(int button){
        if(1 == button){
            return 8194;
        }
        if(2 == button){
            return 8195;
        }
        if(4 == button){
            return 8196;
        }
        return button;
    }

}
