/*
 * Bridges a cloud-game session between the host app and a stream-engine plugin, which is looked up
 * again through ZennoRioService on every call. onStart validates the start object, picks a render
 * target and connects. After that, the engine's callbacks (startGameInfo, startGameError,
 * startGameScreen, the cursor and statistics methods) drive the connection flags, the broadcasts,
 * reconnection and teardown. Touch, mouse, keyboard and gamepad input passes through an optional
 * key-map service and is rewritten into the engine's own event and action codes before it is
 * forwarded. A main-looper handler serializes the start timeout and mouse-lock changes. A software
 * cursor view is placed over the container, and its offsets are accumulated while the pointer is
 * captured.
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
import android.view.KeyEvent;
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
import com.alibaba.zennorio.service.model.gamepad.CGKeyMapSource;
import com.alibaba.zennorio.service.model.gamepad.CGKeyMapTarget;
import com.alibaba.zennorio.service.plugin_protocol.CGKeyMapProtocol;
import com.alibaba.zennorio.service.plugin_protocol.CGStreamEnginPluginProtocol;
import com.alibaba.zennorio.service.protocol.CGFrameIntervalProtocol;
import com.alibaba.zennorio.service.protocol.CGGlobalUidProtocol;
import com.alibaba.zennorio.service.protocol.CGHIDMonitorProtocol;
import com.alibaba.zennorio.service.protocol.CGISVCallBackProtocol;
import com.alibaba.zennorio.service.protocol.CGISVProtocol;
import com.alibaba.zennorio.service.protocol.CGOrangeProtocol;
import com.alibaba.zennorio.service.protocol.CGTimeLogProtocol;
import com.alibaba.zennorio.service.protocol.CGTlogProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZennoRioAdapter implements View.OnLayoutChangeListener, CGISVCallBackProtocol, CGISVProtocol, CGTimeLogProtocol {
    private static String TAG = "acg_log_CGJalriVioAdapter";

    /**
     * MSG_START_TIME_OUT is only a handler message id. The values below it are codes this class
     * writes into the event or action fields of forwarded objects. The AXIS_ codes replace gamepad
     * events that are sent as axes.
     */
    private static final int MSG_START_TIME_OUT = 10;
    /**
     * This value serves two roles. startGameInfo receives it as the code for mouse-lock JSON, and
     * mHandler uses it as the message id for that JSON, so lock changes are always applied on the
     * main thread.
     */
    private static final int MSG_MOUSE_LOCK_INFO = 0x17816;
    public static final int AXIS_LEFT_STICK = 0X2007;
    public static final int AXIS_RIGHT_STICK = 0X2008;
    public static final int AXIS_LT = 0X2009;
    public static final int AXIS_RT = 0X2010;
    public static final int AXIS_HAT = 0X2011;
    public static final int MOUSE_MOVE = 0X2001; //ev type
    public static final int MOUSE_LBUTTON = 0X2002; //ev code
    public static final int MOUSE_RBUTTON = 0X2003; //ev code
    public static final int MOUSE_MBUTTON = 0X2004; //ev code  鼠标中键
    public static final int MOUSE_MWHEELUP = 0X2005; //ev code
    public static final int MOUSE_MWHEELDOWN = 0X2006; //ev code
    public static final int MOUSE_DOWN = 0X2012; //ev action
    public static final int MOUSE_UP = 0X2013; //ev  action
    public static final int MOUSE_MOVE_ACTION = 0X2015; //ev action

    /**
     * Set by onStart. resetCursorPosition checks its rotation, and onCursorData casts it to
     * Activity to replace the pointer icon.
     */
    private Context mContext;
    /**
     * Kept so that the decoder switch in startGameError can reconnect with the same address, port
     * and token.
     */
    private CGGameStartObj gameStartObj;
    private int gameMode;
    /**
     * containerLayout and surfaceView are volatile, so a write to either is seen by the next read
     * on any thread. onCursorData can recover containerLayout from surfaceView's parent when
     * containerLayout is null.
     */
    private volatile FrameLayout containerLayout;
    private volatile SurfaceView surfaceView;
    /**
     * Software cursor ImageView, created on first use by onCursorData. cursorShown is true only
     * while the last cursor mode was 1, and every path that shows the view checks it first.
     */
    private ImageView cursorView;
    private boolean cursorShown = false;
    /**
     * Reset by onStart and by reconnectable errors after first display. startGameInfo reads the
     * previous value so the connected and authenticated broadcasts go out only on the first
     * transition, and so a reconnect can be detected.
     */
    private boolean serverConnected = false;
    private boolean authPassed = false;
    /**
     * Time in milliseconds of the last statistics report that passed the throttle. Starting at 0
     * lets the first report through.
     */
    private long lastStatisticsTime = 0;
    /**
     * Hotspot offsets inside the cursor image. resetCursorPosition subtracts them so the image's
     * pointing pixel sits on the pointer position.
     */
    private int cursorHotspotY;
    private int cursorHotspotX;
    /**
     * cursorBitmap caches the last decoded cursor image, and lastCursorData holds the base64 text
     * it came from. When onCursorData receives the same string again, decoding is skipped.
     */
    private Bitmap cursorBitmap;
    private String lastCursorData;
    /**
     * Button state from the last captured press. A captured release that reports button state 0
     * reuses it.
     */
    private int mLastButtonState;
    /**
     * While cursorLocked is true, updateCursorLockOffset replaces mouse coordinates with lockedX/Y
     * plus the accumulated cursorOffsetX/Y. lastRawX/Y hold the previous raw value that deltas are
     * measured from. All six ints return to 0 when the lock is released.
     */
    private boolean cursorLocked = false;
    private int lastRawX = 0;
    private int lastRawY = 0;
    private int lockedX = 0;
    private int cursorOffsetX = 0;
    private int lockedY = 0;
    private int cursorOffsetY = 0;
    /**
     * Runs on the main looper, so the timeout and lock handling happen on the UI thread. Messages
     * are dropped while the event manager is invalid. Each removeCallbacksAndMessages(null) call
     * in this class clears both message kinds, including pending lock messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ZennoRioSDK.checkInvalidCGEventManager()) {
                return;
            }
            switch (msg.what) {
                case MSG_MOUSE_LOCK_INFO:
                    String mouseLockInfo = (String)msg.obj;
                    applyMouseLockInfo(mouseLockInfo);
                    break;
                // Fires only if startGameScreen, startGameError, onStop or a detected reconnect
                // has not removed it first. It broadcasts the same 2001060 code that
                // startGameError uses for server error 1030, then stops the engine and clears the
                // game data.
                case MSG_START_TIME_OUT:
                    ZennoRioSDK.sendACGGameEventBroadcast(200, "2001060", "游戏启动超过加载时间了而断开");
                    onStop();
                    ZennoRioSDK.clearGameData();
                    break;
                default:
                    break;
            }
        }
    };
    private int windowOffsetX = 0;
    private int windowOffsetY = 0;

    @Override
    public void onStart(Context context, CGGameStartObj cgGameStartObj, int gameMode) {
        // The window offset is read in a posted runnable, so the values arrive after this method
        // returns. resetCursorPosition may use the previous values (0 on a fresh instance) until
        // then.
        cacheWindowOffset(context);
        mContext = context;
        this.gameStartObj = cgGameStartObj;
        this.gameMode = gameMode;

        // Reported before validation, so an invalid start object is still logged. Game data is
        // null when the object itself is null.
        reportConnectEvent(cgGameStartObj, gameMode);

        // getStartObjError checks the same conditions in the same order as isStartObjValid and
        // returns the first that fails: 1 null object, 2 empty token, 3 no container, 4 empty ip,
        // 5 port not positive. For example, an empty ip appends "_4" to the 2001028 message.
        int startObjError = getStartObjError(cgGameStartObj);
        if (isStartObjValid(cgGameStartObj) == false) {
            // Without a valid event manager, the failure is broadcast through CGGameEventUtil with
            // the given context instead of through ZennoRioSDK.
            if (ZennoRioSDK.checkInvalidCGEventManager()) {
                CGGameEventUtil.sendACGGameEventBroadcast(context, 200, "2001028", "因数据问题导致游戏绘制失败_" + startObjError);
                return;
            }
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001028", "因数据问题导致游戏绘制失败_" + startObjError);
            return;
        }

        // The flags are cleared so that reusing this instance for another start sends the
        // first-time connected and authenticated broadcasts again.
        containerLayout = cgGameStartObj.containerView;
        serverConnected = false;
        authPassed = false;
        // codecMethod 2 gives 21, and any other value gives 18. connectServer derives the same
        // value on its own, so the two expressions must change together.
        int decodeType = (2 == cgGameStartObj.codecMethod) ? 21 : 18;
        // Render targets are tried in priority order: SurfaceTexture, then Surface, otherwise a
        // new SurfaceView. Only the last path assigns surfaceView and registers the layout
        // listener, so adaptSurfaceView and onLayoutChange resize only a view created here.
        if (cgGameStartObj.mSurfaceTexture != null) {
            initSurfaceTexture(context, cgGameStartObj, decodeType);
        } else if (cgGameStartObj.surface != null) {
            initSurface(context, cgGameStartObj, decodeType);
        } else {
            createSurfaceView(context, decodeType);
        }
        CGGameReportHelper.reportLayoutChange(containerLayout, surfaceView, false);
        // The connection is started after the render target is set up, so the engine already has
        // somewhere to decode into.
        connectServer(cgGameStartObj, false);
        ZennoRioSDK.sendACGGameEventBroadcast(270, "2701010", "开始启动游戏实例");
        //更新接收帧时间戳
        setReceiveDateTime(ZennoRioSDK.getCGContext(), 1);
    }

    /**
     * Exceptions are printed and ignored. A context that is not an Activity leaves both offsets
     * unchanged.
     */
    private void cacheWindowOffset(final Context context) {
        try {
            if (context instanceof Activity) {
                final View decoderView = ((Activity)context).getWindow().getDecorView();
                decoderView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        decoderView.getLocationOnScreen(location);
                        if (location.length > 1) {
                            windowOffsetX = location[0];
                            windowOffsetY = location[1];
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A start object is usable only with a non-null object, a non-empty token and ip, a container
     * view and a positive port.
     */
    private boolean isStartObjValid(CGGameStartObj cgGameStartObj) {
        return !(cgGameStartObj == null || TextUtils.isEmpty(cgGameStartObj.gameToken) || cgGameStartObj.containerView == null || TextUtils.isEmpty(cgGameStartObj.ip)
                || cgGameStartObj.port <= 0);
    }

    /**
     * Returns 0 when every check passes. Keep the order of checks in step with isStartObjValid so
     * the reported number names the first failing field.
     */
    private int getStartObjError(CGGameStartObj cgGameStartObj) {
        int startObjError = 0;
        if (cgGameStartObj == null) {
            startObjError = 1;
        } else if (TextUtils.isEmpty(cgGameStartObj.gameToken)) {
            startObjError = 2;
        } else if (cgGameStartObj.containerView == null) {
            startObjError = 3;
        } else if (TextUtils.isEmpty(cgGameStartObj.ip)) {
            startObjError = 4;
        } else if (cgGameStartObj.port <= 0) {
            startObjError = 5;
        }
        return startObjError;
    }

    /**
     * 创建SurfaceView
     */
    private void createSurfaceView(Context context, int decodeType) {
        // The view fills the container and is centered. When adaptSurfaceView later shrinks one
        // dimension, CENTER gravity keeps the picture centered in the container.
        surfaceView = new SurfaceView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        containerLayout.addView(surfaceView, layoutParams);
        // This is the only place the class registers itself as a layout listener, so
        // onLayoutChange runs only for containers set up by this path.
        containerLayout.addOnLayoutChangeListener(this);

        CGStreamEnginPluginProtocol streamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (streamEnginPluginProtocol != null) {
            // The cast requires the context to be an Activity on this path, as in initSurface and
            // initSurfaceTexture. Any other context throws ClassCastException.
            streamEnginPluginProtocol.initSurfaceView((Activity)context, surfaceView, decodeType);
        }
    }

    /**
     * 初始化Surface
     */
    private void initSurface(Context context, CGGameStartObj cgGameStartObj, int decodeType) {
        // When the engine is missing, nothing is initialized, but onStart still goes on to
        // connectServer.
        CGStreamEnginPluginProtocol streamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (streamEnginPluginProtocol != null && cgGameStartObj.surface != null) {
            streamEnginPluginProtocol.initSurface((Activity)context, cgGameStartObj.surface, decodeType);
        }
    }

    /**
     * 初始化SurfaceTexture
     */
    private void initSurfaceTexture(Context context, CGGameStartObj cgGameStartObj, int decodeType) {
        CGStreamEnginPluginProtocol streamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (streamEnginPluginProtocol != null && cgGameStartObj.mSurfaceTexture != null) {
            streamEnginPluginProtocol.initSurfaceTexture((Activity)context, cgGameStartObj.mSurfaceTexture, decodeType);
        }
    }

    /**
     * 连接服务器
     *
     * @param isCodecChanged 是否是解码器切换，如果是，则切换到另一种解码器
     */
    private void connectServer(CGGameStartObj cgGameStartObj, boolean isCodecChanged) {
        // The uid stays an empty string when no uid service is registered.
        CGGlobalUidProtocol uidProtocol = ZennoRioService.getService(CGGlobalUidProtocol.class);
        String uid = "";
        if (uidProtocol != null) {
            uid = uidProtocol.getGlobalUid();
        }
        CGStreamEnginPluginProtocol streamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (streamEnginPluginProtocol != null) {
            // Starts from the same value as onStart's decodeType. isCodecChanged flips it to the
            // other one. For example, codecMethod 2 first connects with 21, and after the 6095
            // decoder switch it reconnects with 18.
            int codec = (2 == cgGameStartObj.codecMethod) ? 21 : 18;
            if (isCodecChanged) {
                codec = codec == 21 ? 18 : 21;
            }
            // gameMode is read from the field that onStart set, so this call depends on onStart
            // having run.
            int gameConnectType = GameUtil.getGameConnectType();
            if (streamEnginPluginProtocol != null && cgGameStartObj != null) {
                LogUtil.d("acg_log", " ip = [" + cgGameStartObj.ip + "], port = [" + cgGameStartObj.port + "], gameConnectType = [" + gameConnectType + "], token = [" + cgGameStartObj.gameToken + "], codec = [" + codec + "]");
                streamEnginPluginProtocol.connectServer(cgGameStartObj.ip, cgGameStartObj.port, gameConnectType, cgGameStartObj.gameToken, uid, codec, gameMode);
            } else {
                LogUtil.e("acg_log", "cgGameStartObj is null or cgAliPluginProtocol is null");
            }
        }
    }

    /**
     * 上报连接服务器的信息
     */
    private void reportConnectEvent(CGGameStartObj cgGameStartObj, int duration) {
        // monitorData is always sent. gameData stays null when there is no start object.
        Map<String, Object> monitorData = new HashMap<>();
        monitorData.put("connectTime", duration);
        monitorData.put("connectType", GameUtil.getGameConnectType());
        Map<String, Object> gameData = null;
        if (cgGameStartObj != null) {
            gameData = new HashMap<>();
            gameData.put("codecMethod", cgGameStartObj.codecMethod);
            gameData.put("gameToken", cgGameStartObj.gameToken);
            gameData.put("ip", cgGameStartObj.ip);
            gameData.put("port", cgGameStartObj.port);
        }
        CGGameEventUtil.reportMonitorChainGamingEvent("start", "isv", "connect"
                , gameData, "2701010", "开始启动游戏实例", monitorData);
    }

    @Override
    public void onStop() {
        // Pending timeout and lock messages are cleared before exiting, so a queued timeout cannot
        // fire after the stop and call onStop a second time.
        mHandler.removeCallbacksAndMessages(null);
        CGStreamEnginPluginProtocol streamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (streamEnginPluginProtocol != null) {
            streamEnginPluginProtocol.exitGame();
        }
    }

    @Override
    public void onPause() {
        CGStreamEnginPluginProtocol streamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (streamEnginPluginProtocol != null) {
            streamEnginPluginProtocol.onPause();
        }
    }

    @Override
    public void onResume() {
        CGStreamEnginPluginProtocol streamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (streamEnginPluginProtocol != null) {
            streamEnginPluginProtocol.onResume();
        }
    }

    @Override
    public void sendMSGToGame(String msg, long dateTime) {
        CGStreamEnginPluginProtocol streamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (streamEnginPluginProtocol != null) {
            streamEnginPluginProtocol.sendMSGToGame(msg, dateTime);
        }
    }

    /**
     * 手柄操作数值和类型都需要转化
     */
    @Override
    public void onGamepadEvent(CGCustomGamepadEventObj obj) {
        // Key mapping runs first. When it yields any target, the original event is not forwarded.
        // Otherwise the event is classified in the order stick, trigger, d-pad, else button. Each
        // branch rewrites obj in place before forwarding, so the caller's object is changed.
        if(applyKeyMapping(obj)){
            return;
        }
        CGStreamEnginPluginProtocol protocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (protocol != null && obj != null) {
            if(isStickAxis(obj.event)) {
                // The stick X and Y values are both normalized, and Y is then negated. For
                // example, a raw y of 0 normalizes to -32767 and is sent as 32767.
                obj.xValue = normalizeAxisValue(obj.xValue);
                obj.yValue = -normalizeAxisValue(obj.yValue);
                LogUtil.e(TAG, " xvalue =" + obj.xValue + ",yValue =" + obj.yValue + "event =" + obj.event);
                protocol.onGamePadAxis(obj);
                return;
            }

            if (isTriggerKey(obj.event)) {
                convertTriggerToAxis(obj);
                LogUtil.e(TAG, " xvalue =" + obj.xValue + ",yValue =" + obj.yValue + "event =" + obj.event);
                protocol.onGamePadAxis(obj);
                return;
            }

            if (isDpadKey(obj.event)) {
                convertHatToAxis(obj);
                LogUtil.e(TAG, " xvalue =" + obj.xValue + ",yValue =" + obj.yValue + "event =" + obj.event);
                protocol.onGamePadAxis(obj);
                return;
            }

            // Buttons keep their key code. Only the action is translated, for example
            // KeyEvent.ACTION_DOWN becomes MOUSE_DOWN.
            obj.action = mapGamepadAction(obj.action);
            LogUtil.e(TAG, "keycode =" + obj.event + ",action = " + obj.action + "type =" + obj.event);
            protocol.onGamePadButton(obj);
        }

    }

    /**
     * The lookup key is the event code and action. A null or empty target list returns false, and
     * the caller goes on with normal forwarding. For a non-empty list, every target is dispatched
     * in list order against the same obj, which dispatchMappedEvent rewrites in place. The method
     * returns true even when dispatching did nothing, for example when the engine is missing.
     */
    private boolean applyKeyMapping(CGCustomGamepadEventObj obj) {
        CGKeyMapProtocol mappingProtocol =  ZennoRioService.getService(CGKeyMapProtocol.class);
        if(mappingProtocol !=null){
            CGKeyMapSource source = new CGKeyMapSource();
            source.keyCode = obj.event;
            source.action = obj.action;
            List<CGKeyMapTarget> targetList = mappingProtocol.getMappingKeyModel(source);
            if(targetList!=null && !targetList.isEmpty()){
                for (CGKeyMapTarget target : targetList) {
                    dispatchMappedEvent(obj, target);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Type 0 targets stay gamepad events, type 1 become keyboard events and type 2 become mouse
     * events. Other types are dropped. For type 0 axis kinds, the target's event code picks the
     * conversion and replaces obj.event, while the values still come from the source obj.
     */
    private void dispatchMappedEvent(CGCustomGamepadEventObj obj, CGKeyMapTarget mapTarget) {
        if(mapTarget == null) {
            return;
        }
        CGStreamEnginPluginProtocol protocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if(protocol == null) {
            return;
        }
        if (mapTarget.type == 0) {
            if (isStickAxis(mapTarget.event)) {
                obj.event = mapTarget.event;
                obj.xValue = normalizeAxisValue(obj.xValue);
                obj.yValue = -normalizeAxisValue(obj.yValue);
                LogUtil.e(TAG + "sendMapppingEvent", "type =" + mapTarget.type + " xvalue =" + obj.xValue + ",yValue =" + obj.yValue + "type =" + obj.event);
                protocol.onGamePadAxis(obj);
                return;
            }
            if (isTriggerKey(mapTarget.event)) {
                obj.event = mapTarget.event;
                convertTriggerToAxis(obj);
                LogUtil.e(TAG + "sendMapppingEvent", "type =" + mapTarget.type + " xvalue =" + obj.xValue + ",yValue =" + obj.yValue + "type =" + obj.event);
                protocol.onGamePadAxis(obj);
                return;
            }

            if (isDpadKey(mapTarget.event)) {
                obj.event = mapTarget.event;
                convertHatToAxis(obj);
                LogUtil.e(TAG + "sendMapppingEvent", "type =" + mapTarget.type + " xvalue =" + obj.xValue + ",yValue =" + obj.yValue + "type =" + obj.event);
                protocol.onGamePadAxis(obj);
                return;
            }

            obj.action = mapGamepadAction(obj.action);
            protocol.onGamePadButton(obj);
            LogUtil.e(TAG + "sendMapppingEvent", "type =" + mapTarget.type + "keycode =" + obj.event + ",action = " + obj.action);
        }else if(mapTarget.type == 1){
            LogUtil.e(TAG + "sendMapppingEvent", "type =" + mapTarget.type + "keycode =" + mapTarget.event + ",action = " + mapTarget.action);
            CGKeyboardEventObj eventObj = new CGKeyboardEventObj();
            eventObj.action = mapTarget.action;
            eventObj.keyCode = mapTarget.event;
            eventObj.eventTimestamp = obj.eventTimestamp;
            protocol.onKeyBoardEvent(eventObj);
        }else if(mapTarget.type == 2){
            // Event, action and coordinates all come from the target and go straight to the
            // engine. They skip the translation in onCustomMouseEvent, so the target must already
            // hold the engine's MOUSE_ codes.
            LogUtil.e(TAG + "sendMapppingEvent", "type =" + mapTarget.type + ",keycode =" + mapTarget.event + ",action = " + mapTarget.action + ",xValue="+mapTarget.xValue + ",yValue="+mapTarget.yValue);
            CGMouseEventObj eventObj = new CGMouseEventObj();
            eventObj.event = mapTarget.event;
            eventObj.action = mapTarget.action;
            eventObj.xValue = mapTarget.xValue;
            eventObj.yValue = mapTarget.yValue;
            eventObj.eventTimestamp = obj.eventTimestamp;
            protocol.onCustomMouseEvent(eventObj);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        CGStreamEnginPluginProtocol protocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        // Touches reach the engine only once a container exists. The HID monitor sees every
        // non-null event regardless.
        if (protocol != null && event != null && containerLayout != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("onTouchEvent")
                    .append(" action:").append(event.getAction()).append(" getX:").append(event.getX()).append(" getY:").append(event.getY())
                    .append(" getRawX:").append(event.getRawX()).append(" getRawY:").append(event.getRawY());
            protocol.onCustomTouchEvent(event);
        }

        CGHIDMonitorProtocol monitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if (monitorProtocol != null && event != null) {
            monitorProtocol.onTouchEvent(CGHid.HID_TOUCH.getDesc(), event);
        }

        // The software cursor follows the raw touch point only when a cursor is shown and
        // touch-mode cursor display is enabled. Otherwise it is hidden.
        if (event != null && cursorShown && GameUtil.getIsShowMouseCursorInTouchMode()) {
            setViewVisibility(cursorView, View.VISIBLE);
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            resetCursorPosition(x, y);
        } else {
            setViewVisibility(cursorView, View.GONE);
        }
    }

    @Override
    public void onMouseEvent(CGMouseEventObj cgMouseEventObj) {
        CGStreamEnginPluginProtocol cgStreamEnginePluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        // Android MotionEvent actions are translated into engine codes. On down and up, event
        // holds a button state that mapMouseButton converts. Moves become MOUSE_MOVE. For scroll,
        // the sign of event picks the direction: positive means wheel up, zero or negative means
        // wheel down.
        if (cgStreamEnginePluginProtocol != null && cgMouseEventObj != null) {
            LogUtil.e(TAG, "onMouseEvent: action=" + cgMouseEventObj.action + ",xValue=" + cgMouseEventObj.xValue + ",yValue=" + cgMouseEventObj.yValue);
            switch (cgMouseEventObj.action) {
                case MotionEvent.ACTION_DOWN:
                    cgMouseEventObj.event = mapMouseButton(cgMouseEventObj.event);
                    cgMouseEventObj.action = MOUSE_DOWN;
                    break;
                case MotionEvent.ACTION_UP:
                    cgMouseEventObj.event = mapMouseButton(cgMouseEventObj.event);
                    cgMouseEventObj.action = MOUSE_UP;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_HOVER_MOVE:
                    cgMouseEventObj.event = MOUSE_MOVE;
                    cgMouseEventObj.action = MOUSE_MOVE_ACTION;
                    break;
                case MotionEvent.ACTION_SCROLL:
                    if (cgMouseEventObj.event > 0) {
                        cgMouseEventObj.event = MOUSE_MWHEELUP;
                    } else {
                        cgMouseEventObj.event = MOUSE_MWHEELDOWN;
                    }
                    // The scroll action becomes MOUSE_MOVE. None of updateCursorLockOffset's cases
                    // match that value, so a scroll during lock keeps its own coordinates.
                    cgMouseEventObj.action = MOUSE_MOVE;
                    break;
            }
            // The lock offset is applied before forwarding, so the engine and the cursor view both
            // receive the locked position rather than the raw one.
            updateCursorLockOffset(cgMouseEventObj);
            cgStreamEnginePluginProtocol.onCustomMouseEvent(cgMouseEventObj);
            // The cursor view is shown when cursorShown is true and either the source is not
            // "mouseEnable" or the API level is 24 or higher.
            if (cursorShown && (!"mouseEnable".equals(cgMouseEventObj.source) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                setViewVisibility(cursorView, View.VISIBLE);
                int xValue = cgMouseEventObj.xValue;
                int yValue = cgMouseEventObj.yValue;
                resetCursorPosition(xValue, yValue);
            } else {
                setViewVisibility(cursorView, View.GONE);
            }

            CGHIDMonitorProtocol monitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
            if (monitorProtocol != null) {
                monitorProtocol.onMouseEvent(CGHid.HID_MOUSE.getDesc(), cgMouseEventObj);
            }
        } else {
            LogUtil.e(TAG, "onMouseEvent cgMouseEventObj is null or cgStreamEnginePluginProtocol is null");
        }
    }

    @Override
    public void onKeyBoardEvent(CGKeyboardEventObj keyboardEvent) {
        // 映射键盘
        CGCustomGamepadEventObj eventObj = new CGCustomGamepadEventObj();
        eventObj.event = keyboardEvent.keyCode;
        eventObj.action = keyboardEvent.action;
        eventObj.eventTimestamp = keyboardEvent.eventTimestamp;
        // The keyboard event is wrapped as a gamepad object only for the key-map lookup. When a
        // mapping applies, neither the engine nor the HID monitor sees the original key.
        if(applyKeyMapping(eventObj)){
            return;
        }
        CGStreamEnginPluginProtocol protocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (protocol != null) {
            protocol.onKeyBoardEvent(keyboardEvent);
        }

        CGHIDMonitorProtocol monitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if (monitorProtocol != null) {
            monitorProtocol.onKeyBoardEvent(CGHid.HID_KEYBOARD.getDesc(), keyboardEvent.keyCode, keyboardEvent.action);
        }
    }

    @Override
    public void onCustomKeyBoardEvent(int code, int action, long eventTimestamp) {
        // 映射键盘
        CGCustomGamepadEventObj eventObj = new CGCustomGamepadEventObj();
        eventObj.event = code;
        eventObj.action = action;
        eventObj.eventTimestamp = eventTimestamp;
        // Same flow as onKeyBoardEvent, but built from raw values. The keyboard object for the
        // engine is created only when no mapping applies.
        if(applyKeyMapping(eventObj)){
            return;
        }
        CGStreamEnginPluginProtocol protocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (protocol != null) {
            CGKeyboardEventObj keyboardEvent = new CGKeyboardEventObj();
            keyboardEvent.action = action;
            keyboardEvent.keyCode = code;
            keyboardEvent.eventTimestamp = eventTimestamp;
            protocol.onKeyBoardEvent(keyboardEvent);
        }

        CGHIDMonitorProtocol monitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
        if (monitorProtocol != null) {
            monitorProtocol.onKeyBoardEvent(CGHid.HID_KEYBOARD.getDesc(), code, action);
        }
    }

    @Override
    public void onCustomMouseEvent(CGMouseEventObj cgMouseEventObj) {
        CGStreamEnginPluginProtocol cgStreamEnginePluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (cgStreamEnginePluginProtocol != null && cgMouseEventObj != null) {
            LogUtil.e(TAG, "onCustomMouseEvent before : action=" + cgMouseEventObj.action + ",xValue=" + cgMouseEventObj.xValue + ",yValue=" + cgMouseEventObj.yValue);
            // Differs from onMouseEvent in several ways. BUTTON_PRESS and BUTTON_RELEASE are
            // handled. Moves keep wheel codes the caller already set, so a wheel step can arrive
            // as a move. There is no scroll case and no lock offset. Actions not listed pass
            // through unchanged.
            switch (cgMouseEventObj.action) {
                case MotionEvent.ACTION_DOWN:
                    cgMouseEventObj.event = mapMouseButton(cgMouseEventObj.event);
                    cgMouseEventObj.action = MOUSE_DOWN;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_BUTTON_RELEASE:
                    cgMouseEventObj.event = mapMouseButton(cgMouseEventObj.event);
                    cgMouseEventObj.action = MOUSE_UP;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_HOVER_MOVE:
                    if (cgMouseEventObj.event != MOUSE_MWHEELUP && cgMouseEventObj.event != MOUSE_MWHEELDOWN) {
                        cgMouseEventObj.event = MOUSE_MOVE;
                    }
                    cgMouseEventObj.action = MOUSE_MOVE_ACTION;
                    break;
                case MotionEvent.ACTION_BUTTON_PRESS:
                    cgMouseEventObj.event = mapMouseButton(cgMouseEventObj.event);
                    cgMouseEventObj.action = MOUSE_DOWN;
                    break;
            }
            cgStreamEnginePluginProtocol.onCustomMouseEvent(cgMouseEventObj);
            CGHIDMonitorProtocol monitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
            if (monitorProtocol != null) {
                monitorProtocol.onMouseEvent(CGHid.HID_MOUSE.getDesc(), cgMouseEventObj);
            }
            if (cursorShown && (!"mouseEnable".equals(cgMouseEventObj.source) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                setViewVisibility(cursorView, View.VISIBLE);
                resetCursorPosition(cgMouseEventObj.xValue, cgMouseEventObj.yValue);
            } else {
                setViewVisibility(cursorView, View.GONE);
            }
        } else {
            LogUtil.e(TAG, "onCustomMouseEvent cgMouseEventObj is null or cgStreamEnginePluginProtocol is null");
        }
    }

    private void applyMouseLockInfo(String mouseLockInfo) {
        // Pointer capture needs API 26. cursorLocked changes only when both keys are present, and
        // it becomes true only for clipped > 0 and visible == 0. For example,
        // {"clipped":1,"visible":0} locks and {"clipped":1,"visible":1} unlocks. A missing key or
        // bad JSON keeps the previous state, but capture is still re-applied from it.
        if (Build.VERSION.SDK_INT >= 26 && containerLayout != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(mouseLockInfo);
                if (jsonObject != null) {
                    if (jsonObject.containsKey("clipped") && jsonObject.containsKey("visible")) {
                        Integer clipped = jsonObject.getInteger("clipped");
                        Integer visible = jsonObject.getInteger("visible");
                        if (clipped != null && clipped > 0 && visible != null && visible == 0) {
                            cursorLocked = true;
                        } else {
                            cursorLocked = false;
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "mouse lock info parse JSONException");
            }
            // The container is made focusable before capture is requested or released.
            if (!containerLayout.isFocusable()) {
                containerLayout.setFocusable(true);
            }
            if (cursorLocked) {
                // Captured events are rebuilt into a CGMouseEventObj, with the button state as
                // event, and go through the same steps as onMouseEvent: translation, lock offset,
                // forwarding, cursor update and HID report. The listener returns true, so captured
                // events are consumed even when the engine is missing.
                containerLayout.setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                    @Override
                    public boolean onCapturedPointer(View view, MotionEvent event) {
                        CGStreamEnginPluginProtocol cgStreamEnginePluginProtocol = (CGStreamEnginPluginProtocol) ZennoRioService
                            .getService(CGStreamEnginPluginProtocol.class);
                        if (cgStreamEnginePluginProtocol != null) {
                            CGMouseEventObj cgMouseEventObj = new CGMouseEventObj();
                            cgMouseEventObj.action = event.getAction();
                            cgMouseEventObj.event = event.getButtonState();
                            cgMouseEventObj.xValue = (int) event.getRawX();
                            cgMouseEventObj.yValue = (int) event.getRawY();
                            cgMouseEventObj.eventTimestamp = event.getEventTime();
                            LogUtil.d("MouseCursorLocked",
                                "onCapturedPointer before action=" + cgMouseEventObj.toString() + ",mCursorOffSetX=" + cursorOffsetX
                                                             + ",mCursorOffsetY=" + cursorOffsetY + ",mCursorLockedX=" + lockedX
                                                             + ",mCursorLockedY=" + lockedY);
                            switch (cgMouseEventObj.action) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_BUTTON_PRESS:
                                    // A press with no button state is treated as primary. The
                                    // state is remembered so that a release reporting 0 maps to
                                    // the same button. For example, a right press with state 2
                                    // gives RBUTTON down, and a release with state 0 reuses 2 and
                                    // gives RBUTTON up.
                                    if (cgMouseEventObj.event == 0) {
                                        cgMouseEventObj.event = MotionEvent.BUTTON_PRIMARY;
                                    }
                                    mLastButtonState = cgMouseEventObj.event;
                                    cgMouseEventObj.event = mapMouseButton(cgMouseEventObj.event);
                                    cgMouseEventObj.action = MOUSE_DOWN;
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_BUTTON_RELEASE:
                                    if (cgMouseEventObj.event == 0) {
                                        cgMouseEventObj.event = mLastButtonState;
                                    }
                                    cgMouseEventObj.event = mapMouseButton(cgMouseEventObj.event);
                                    cgMouseEventObj.action = MOUSE_UP;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                case MotionEvent.ACTION_HOVER_MOVE:
                                    cgMouseEventObj.event = MOUSE_MOVE;
                                    cgMouseEventObj.action = MOUSE_MOVE_ACTION;
                                    break;
                                case MotionEvent.ACTION_SCROLL:
                                    // The direction comes from the vertical scroll axis, positive
                                    // meaning up. Horizontal scroll is not read.
                                    cgMouseEventObj.event = (int) event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                                    if (cgMouseEventObj.event > 0) {
                                        cgMouseEventObj.event = MOUSE_MWHEELUP;
                                    } else {
                                        cgMouseEventObj.event = MOUSE_MWHEELDOWN;
                                    }
                                    cgMouseEventObj.action = MOUSE_MOVE;
                                    break;
                            }
                            updateCursorLockOffset(cgMouseEventObj);
                            cgStreamEnginePluginProtocol.onCustomMouseEvent(cgMouseEventObj);
                            if (cursorShown && (!"mouseEnable".equals(cgMouseEventObj.source) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                                setViewVisibility(cursorView, View.VISIBLE);
                                resetCursorPosition(cgMouseEventObj.xValue, cgMouseEventObj.yValue);
                            } else {
                                setViewVisibility(cursorView, View.GONE);
                            }

                            CGHIDMonitorProtocol monitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
                            if (monitorProtocol != null) {
                                monitorProtocol.onMouseEvent(CGHid.HID_MOUSE.getDesc(), cgMouseEventObj);
                            }
                        }
                        return true;
                    }
                });
                containerLayout.requestPointerCapture();
            } else {
                // Unlocking releases capture and installs a listener that returns false, so
                // captured events are no longer consumed. Resetting the tracking fields makes the
                // next lock start from a fresh anchor.
                containerLayout.releasePointerCapture();
                containerLayout.setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                    @Override
                    public boolean onCapturedPointer(View view, MotionEvent event) {
                        return false;
                    }
                });
                lastRawX = 0;
                lastRawY = 0;
                lockedX = 0;
                lockedY = 0;
                cursorOffsetX = 0;
                cursorOffsetY = 0;
            }
        } else {
            LogUtil.e(TAG, "sdk version is not support cursor lock! ");
        }
    }

    /**
     * While unlocked, each event's position is stored as lockedX/Y, so a later lock anchors at the
     * last unlocked position. While locked, down and up events store the raw value and report the
     * anchor plus the offset. Moves add a delta whose size is |value - lastRaw| and whose sign
     * follows the current raw value. Example: lockedX 400, lastRawX 0, move x 5 gives delta 5 and
     * reports 405; the next move x -3 gives delta -8 and reports 397.
     */
    private void updateCursorLockOffset(CGMouseEventObj cgMouseEventObj) {
        if (cursorLocked) {
            switch (cgMouseEventObj.action) {
                case MOUSE_UP:
                case MOUSE_DOWN:
                    lastRawX = cgMouseEventObj.xValue;
                    lastRawY = cgMouseEventObj.yValue;
                    cgMouseEventObj.xValue = lockedX + cursorOffsetX;
                    cgMouseEventObj.yValue = lockedY + cursorOffsetY;
                    break;
                case MOUSE_MOVE_ACTION:
                    int x = 0;
                    if (cgMouseEventObj.xValue < 0) {
                        x = -Math.abs(cgMouseEventObj.xValue - lastRawX);
                    } else {
                        x = Math.abs(cgMouseEventObj.xValue - lastRawX);
                    }
                    int y = 0;
                    if (cgMouseEventObj.yValue < 0) {
                        y = -Math.abs(cgMouseEventObj.yValue - lastRawY);
                    } else {
                        y = Math.abs(cgMouseEventObj.yValue - lastRawY);
                    }
                    LogUtil.d(TAG, "dx=" + x + ",dy=" + y);
                    // A zero delta leaves the offsets alone, but lastRawX/Y are still updated
                    // below.
                    if (y != 0 || x != 0) {
                        cursorOffsetX += x;
                        cursorOffsetY += y;
                    }
                    lastRawX = cgMouseEventObj.xValue;
                    lastRawY = cgMouseEventObj.yValue;
                    cgMouseEventObj.xValue = lockedX + cursorOffsetX;
                    cgMouseEventObj.yValue = lockedY + cursorOffsetY;
                    break;
            }
        } else {
            lockedX = cgMouseEventObj.xValue;
            lockedY = cgMouseEventObj.yValue;
        }
        LogUtil.d("MouseCursorLocked",
            "onCapturedPointer action=" + cgMouseEventObj.action + ",xValue=" + cgMouseEventObj.xValue + ",yValue=" + cgMouseEventObj.yValue
                                         + ",event=" + cgMouseEventObj.event + ",source=" + cgMouseEventObj.source + ",mCursorOffSetX=" + cursorOffsetX
                                         + ",mCursorOffsetY=" + cursorOffsetY + ",mCursorLockedX=" + lockedX + ",mCursorLockedY=" + lockedY);
    }

    @Override
    public void setReceiveDateTime(Context context, int type) {
        // setReceiveDateTime, setVideoScreen, setAudioMute, setFrameInterval, onGamePadAxis,
        // timeFlow and onceKeepAlive all forward to the engine and do nothing when it is not
        // registered.
        CGStreamEnginPluginProtocol protocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (protocol != null) {
            protocol.setReceiveDateTime(context, type);
        }
    }

    @Override
    public void setVideoScreen(Context context, int screenState) {
        CGStreamEnginPluginProtocol protocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (protocol != null) {
            protocol.setVideoScreen(context, screenState);
        }
    }

    @Override
    public void sendDataToGame(byte[] pressKey, long dateTime) {
        byte[] bytes = pressKey;
        // When the global config is valid and the channel is enabled, the payload is
        // base64-encoded inside {"cgcmd":"c2s","data":...}. Any failure sends the raw bytes
        // instead. onGameData reverses this for the "s2c" envelope.
        if (ZennoRioSDK.checkValidCGGlobalConfigManager()) {
            if (ZennoRioSDK.getCGGlobalConfigManager().isChannelEnable()) {
                try {
                    String sendData = Base64.encodeToString(pressKey, Base64.DEFAULT);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cgcmd", "c2s");
                    jsonObject.put("data", sendData);
                    bytes = jsonObject.toJSONString().getBytes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        CGStreamEnginPluginProtocol protocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (protocol != null) {
            protocol.sendDataToGame(bytes, dateTime);
        }
    }

    @Override
    public void setAudioMute(Context context, boolean isMute) {
        CGStreamEnginPluginProtocol protocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (protocol != null) {
            protocol.setAudioMute(context, isMute);
        }
    }

    @Override
    public void setFrameInterval(long interval) {
        CGStreamEnginPluginProtocol protocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        LogUtil.d(TAG, "setFrameInterval(" + interval + "), cgStreamEnginPluginProtocol: " + (protocol == null));
        if (protocol != null) {
            protocol.setFrameInterval(interval);
        }
    }

    @Override
    public void onGamePadAxis(CGCustomGamepadEventObj cgCustomGamepadEventObj) {
        CGStreamEnginPluginProtocol cgAliPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (cgAliPluginProtocol != null) {
            // Values are forwarded as given, without the normalization and sign flip that
            // onGamepadEvent applies to sticks.
            cgAliPluginProtocol.onGamePadAxis(cgCustomGamepadEventObj);
        }
    }

    @Override
    public void timeFlow(boolean isModifyDecoder, String connectType, String isvErroe) {
        CGStreamEnginPluginProtocol cgAliPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (cgAliPluginProtocol != null) {
            cgAliPluginProtocol.timeFlow(isModifyDecoder, connectType, isvErroe);
        }
    }

    @Override
    public void onceKeepAlive() {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (cgStreamEnginPluginProtocol != null) {
            cgStreamEnginPluginProtocol.onceKeepAlive();
        }
    }

    @Override
    public void sendSensorData(int dataSensorType, int dataX, int dataY, int dataZ) {
        //暂不支持
    }

    /**
     * 手柄扳机转化为轴
     */
    private void convertTriggerToAxis(CGCustomGamepadEventObj cgCustomGamepadEventObj) {
        // A trigger press becomes a full 255 and a release becomes 0. R2 turns into AXIS_RT with
        // the value in Y, and L2 turns into AXIS_LT with the value in X. Other key codes are left
        // unchanged.
        if (cgCustomGamepadEventObj == null) {
            return;
        }
        if (KeyEvent.KEYCODE_BUTTON_R2 == cgCustomGamepadEventObj.event) {
            //轴为正方向，0 -> 255
            cgCustomGamepadEventObj.event = AXIS_RT;
            cgCustomGamepadEventObj.xValue = 0;
            cgCustomGamepadEventObj.yValue = cgCustomGamepadEventObj.action == KeyEvent.ACTION_DOWN ? 255 : 0;
        } else if (KeyEvent.KEYCODE_BUTTON_L2 == cgCustomGamepadEventObj.event) {
            cgCustomGamepadEventObj.event = AXIS_LT;
            cgCustomGamepadEventObj.xValue = cgCustomGamepadEventObj.action == KeyEvent.ACTION_DOWN ? 255 : 0;
            cgCustomGamepadEventObj.yValue = 0;
        }
    }

    /**
     * 十字键转化为轴
     */
    private CGCustomGamepadEventObj convertHatToAxis(CGCustomGamepadEventObj cgCustomGamepadEventObj) {
        if (cgCustomGamepadEventObj == null) {
            return cgCustomGamepadEventObj;
        }
        // Up sets y to -1 and down sets y to 1. Left sets x to -1 and right sets x to 1. Any
        // action other than ACTION_DOWN sets the axis to 0. The event always becomes AXIS_HAT,
        // which is why callers check isDpadKey first.
        switch (cgCustomGamepadEventObj.event) {
            case KeyEvent.KEYCODE_DPAD_UP:
                cgCustomGamepadEventObj.xValue = 0;
                cgCustomGamepadEventObj.yValue = cgCustomGamepadEventObj.action == KeyEvent.ACTION_DOWN ? -1 : 0;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                cgCustomGamepadEventObj.xValue = 0;
                cgCustomGamepadEventObj.yValue = cgCustomGamepadEventObj.action == KeyEvent.ACTION_DOWN ? 1 : 0;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                cgCustomGamepadEventObj.xValue = cgCustomGamepadEventObj.action == KeyEvent.ACTION_DOWN ? -1 : 0;
                cgCustomGamepadEventObj.yValue = 0;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                cgCustomGamepadEventObj.xValue = cgCustomGamepadEventObj.action == KeyEvent.ACTION_DOWN ? 1 : 0;
                cgCustomGamepadEventObj.yValue = 0;
                break;
        }
        cgCustomGamepadEventObj.event = AXIS_HAT;
        return cgCustomGamepadEventObj;
    }


    /**
     * 开始游戏出错时的回调
     */
    public void startGameError(final int errorCode, final String eventDesc) {
        // Prints the current call stack to the log for diagnostics.
        new Throwable().printStackTrace();
        LogUtil.e(TAG, "startGameError reconnect   " + GameUtil.isInRetryConnectGameStatus());
        // Clears the pending start timeout, so a start error cannot also produce the timeout
        // broadcast later.
        mHandler.removeCallbacksAndMessages(null);
        CGGameEventUtil.submitNetworkAccessAction();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("code", String.valueOf(errorCode));
        dataMap.put("value", eventDesc);
        CGGameEventUtil.reportMonitorChainGamingEvent("running",
            "isv", null, null, null, null, dataMap);

        // Uplink heartbeats pause for any reconnectable code, before any of the branches below
        // decide what happens next.
        if (GameUtil.isAvaliableReconnect(errorCode) && ZennoRioSDK.checkValidCGGameHBManager()) {
            ZennoRioSDK.getCGGameHBManager().pauseUplink();
        }
        // During a retry, the event bus is asked first. A Boolean true reply means the error was
        // handled, and nothing further runs.
        if (GameUtil.isInRetryConnectGameStatus() && ZennoRioSDK.checkValidCGEventBus()) {
            CGEvent cgEvent = new CGEvent();
            cgEvent.type = "kubus://notification/isv_reconnect_failed";
            cgEvent.data = dataMap;
            Reply reply = ZennoRioSDK.getCGEventBus().request(cgEvent);
            if (reply != null && reply.data instanceof Boolean && (Boolean)reply.data) {
                LogUtil.i(TAG, "startGameError() called with: code = [" + errorCode + "], break = [" + (JSON.toJSONString(reply.data)) + "]");
                return;
            }
        }

        if (ZennoRioSDK.checkInvalidCGEventManager()) {
            return;
        }
        // After first display, clearing both flags makes reconnect detection in startGameInfo wait
        // for both 6042 and 6080. Then either manual reconnect is enabled, or a background
        // reconnect is posted with data 1. Before first display, one reconnect attempt with data 4
        // is posted only if none happened yet. Otherwise the code-specific handling below runs.
        if (GameUtil.isAvaliableReconnect(errorCode)) {
            if (GameUtil.getGameFirstUIDisplayed()) {
                serverConnected = false;
                authPassed = false;
                //是否禁用自动重连
                if (GameUtil.getDisableAutoReConnectInGame()) {
                    //设置按钮展示重连按钮
                    GameUtil.setEnableManualReconnect(true);
                    ZennoRioSDK.sendACGGameEventBroadcast(220, "2201012", "网络断开，游戏断开服务连接");
                    return;
                }
                //后台重连
                CGEvent cgEvent = new CGEvent();
                cgEvent.type = "kubus://notification/game_server_disconnect_error";
                cgEvent.data = 1;
                if (ZennoRioSDK.checkValidCGEventBus()) {
                    ZennoRioSDK.getCGEventBus().post(cgEvent);
                }
                return;
            } else if (!GameUtil.hasGameInRetryBeforeFirstUIDisplayed() && ZennoRioSDK.checkValidCGGameReconnectManager() && ZennoRioSDK.checkValidCGEventBus()) {
                //触发重连
                CGEvent cgEvent = new CGEvent();
                cgEvent.type = "kubus://notification/game_server_disconnect_error";
                cgEvent.data = 4;
                ZennoRioSDK.getCGEventBus().post(cgEvent);
                return;
            }
        }

        // The first 6095 switches the decoder and reconnects with the other codec. The flag stops
        // a second switch. A repeat 6095 is fatal and stops the service through serviceStop.
        if (6095 == errorCode) {
            if (!GameUtil.getModifyGameDecoder() && gameStartObj != null) {
                GameUtil.setModifyGameDecoder(true);
                ZennoRioSDK.sendACGGameEventBroadcast(220, "2201011", "解码失败，切换解码器中");
                connectServer(gameStartObj, true);
                return;
            } else {
                ZennoRioSDK.sendACGGameEventBroadcast(200, "2001072", "游戏启动解码失败");
                GameUtil.setGameError(true);
                ZennoRioSDK.serviceStop();
                return;
            }
        } else if (6081 == errorCode) {
            CGEvent cgEvent = new CGEvent();
            cgEvent.type = "kubus://notification/game_server_disconnect_error";
            if (ZennoRioSDK.checkValidCGEventBus()) {
                ZennoRioSDK.getCGEventBus().post(cgEvent);
            }
            return;
        } else if (1017 == errorCode) {
            sendErrorAndStop(200, "2001014", "游戏未启动报正常退出");
            return;
        } else if (1018 == errorCode) {
            sendErrorAndStop(200, "2001015", "游戏启动30秒内正常退出");
            return;
        } else if (1019 == errorCode) {
            sendErrorAndStop(200, "2001011", "游戏启动30秒后正常退出");
            return;
        } else if (1040 == errorCode) {
            sendErrorAndStop(200, "2001070", "游戏卡住，服务器运行环境出问题");
            return;
        } else if (1112 == errorCode) {
            sendErrorAndStop(200, "2001023", "容器未分配token");
            return;
        } else if (1001 == errorCode && !TextUtils.isEmpty(eventDesc)) {
            int left = eventDesc.indexOf("{");
            int right = eventDesc.lastIndexOf("}");
            String json = null;
            if (left < 0 || right <= left || right >= eventDesc.length()) {
                return;
            }
            json = eventDesc.substring(left, right + 1);
            if (GameUtil.isValidJsonStr(json)) {
                JSONObject commData = JSON.parseObject(json);
                sendErrorAndStop(70, commData.getString("code"), commData.getString("msg"));
                return;
            }
        }
        // Each known code maps to a fixed broadcast code. An unlisted code uses its own number as
        // the broadcast code, for example 4242 is broadcast as "4242".
        if (6075 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001040", "服务器连接断开");
        } else if (6041 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001030", "连接服务器失败");
        } else if (6043 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001031", "连接服务器超时");
        } else if (1001 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001050", "服务器停止了游戏");
        } else if (1020 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001012", "因长时间未操作导致踢出游戏");
        } else if (1030 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001060", "游戏启动超过加载时间了而断开");
        } else if (1110 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001020", "连接服务器用户鉴权失败");
        } else if (1111 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001022", "服务端未收到用户token");
        } else if (1113 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001021", "连接服务器用户鉴权超时");
        } else if (7103 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001080", "服务端游戏服务已中止");
        } else if (7104 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001073", "服务器内部编码错误");
        } else if (1011 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001071", "游戏异常退出导致服务中断");
        } else if (1012 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001074", "游戏启动30秒内异常退出");
        } else if (1013 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001075", "游戏启动30秒后异常退出");
        } else if (1002 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001090", "该用户被踢出游戏");
        } else if (1080 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2002010", "服务端适配配置不正确");
        } else if (1090 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2002011", "服务端vos版本配置错误");
        } else if (1100 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2002012", "服务端模块严重系统错误");
        } else if (7012 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2002013", "游戏文件不存在");
        } else if (9001 == errorCode) {
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001029", "没有可绘制窗口");
        } else {
            ZennoRioSDK.sendACGGameEventBroadcast(200, String.valueOf(errorCode), "服务停止");
        }
        // Every code that reaches this point marks the game as errored, stops the engine and
        // clears the game data.
        GameUtil.setGameError(true);
        onStop();
        ZennoRioSDK.clearGameData();
    }

    /**
     * The first parameter is used as the broadcast type: 200 for fixed codes, 70 for codes parsed
     * from server JSON. Unlike the generic path at the end of startGameError, this stops through
     * ZennoRioSDK.serviceStop rather than onStop and clearGameData.
     */
    private void sendErrorAndStop(int eventGamePushmsgFailed, String code, String errorMsg) {
        ZennoRioSDK.sendACGGameEventBroadcast(eventGamePushmsgFailed, code, errorMsg);
        GameUtil.setGameError(true);
        ZennoRioSDK.serviceStop();
    }

    /**
     * 按开始游戏进行回调
     */
    public void startGameInfo(int code, String desc) {
        // 10001 and 10002 skip this generic report. 10002 is reported at the end with event
        // gameExperience, and 10001 is ignored entirely.
        if (code != 10001 && code != 10002) {
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("code", String.valueOf(code));
            dataMap.put("value", desc);
            CGGameEventUtil.reportMonitorChainGamingEvent("running",
                "isv", null, null, null, null, dataMap);
        }

        //连接服务器成功
        if (6042 == code) {
            // The flag's previous value is read before it is set. When checkReconnectSuccess
            // returns true, all handler messages are cleared, including the start timeout, and the
            // method returns.
            boolean connected = serverConnected;
            serverConnected = true;
            if (checkReconnectSuccess(connected)) {
                mHandler.removeCallbacksAndMessages(null);
                return;
            }
            //启动超时检测
            if (!GameUtil.getGameFirstUIDisplayed() && GameUtil.getStartTimeOut() > 0) {
                mHandler.sendEmptyMessageDelayed(MSG_START_TIME_OUT, GameUtil.getStartTimeOut());
            }
            if (!connected && !GameUtil.getGameFirstUIDisplayed()) {
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2701011", "服务器连接成功");
            }
        } else if (6080 == code) {
            //启动鉴权成功
            boolean authorized = authPassed;
            authPassed = true;
            if (checkReconnectSuccess(authorized)) {
                return;
            }
            if (!authorized && !GameUtil.getGameFirstUIDisplayed()) {
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2701012", "启动鉴权成功");
            }
        } else if (6090 == code) {
            // Codes 6090, 6091, 6093, 6096, 6110, 6111 and 6112 report desc under a named event.
            // 6112 also stores desc as the realResolution extra info.
            LogUtil.e(TAG, "首帧解码时间--毫秒 :" + desc);
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("event", "firstFrameDecoded");
            dataMap.put("value", desc);
            CGGameEventUtil.reportMonitorChainGamingEvent("start", "isv",
                null, null, null, null, dataMap);
        } else if (6091 == code) {
            LogUtil.e(TAG, "音频丢包个数 :" + desc);
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("event", "audioLost");
            dataMap.put("value", desc);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv",
                null, null, null, null, dataMap);
        } else if (6092 == code) {
            CGHIDMonitorProtocol monitorProtocol = ZennoRioService.getService(CGHIDMonitorProtocol.class);
            if (monitorProtocol != null) {
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("value", desc);
                monitorProtocol.onIntervalReportData(dataMap);
            }
        } else if (6093 == code) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("event", "dropFrame");
            dataMap.put("value", desc);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv",
                null, null, null, null, dataMap);
        } else if (6094 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(270, "2702010", "收到首个音频帧");
        } else if (6096 == code) {
            LogUtil.e(TAG, "出现音画不同步:" + desc);
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("event", "videoAndAudioOutOfSync");
            dataMap.put("value", desc);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv",
                null, null, null, null, dataMap);
        } else if (6077 == code) {
            // An empty desc broadcasts 2702020 with empty text. With JSON, only state "1"
            // broadcasts, carrying the text field or "" when it is absent. Any other state, or a
            // parse error, broadcasts nothing.
            if (TextUtils.isEmpty(desc)) {
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2702020", "");
            } else {
                try {
                    JSONObject imeObj = JSONObject.parseObject(desc);
                    if (imeObj != null) {
                        boolean showIME = "1".equals(imeObj.getString("state"));
                        if (showIME) {
                            String ext = imeObj.getString("text");
                            ZennoRioSDK.sendACGGameEventBroadcast(270, "2702020", ext == null ? "" : ext);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } else if (6079 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(270, "2702030", desc);
        } else if (6110 == code) {
            LogUtil.e(TAG, "声音卡顿时间--毫秒:" + desc);
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("event", "audioDataStutterReceived");
            dataMap.put("value", desc);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv",
                null, null, null, null, dataMap);
        } else if (6111 == code) {
            LogUtil.e(TAG, "服务端启动时间--毫秒:" + desc);
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("event", "serverLaunchTimeReceived");
            dataMap.put("value", desc);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv",
                null, null, null, null, dataMap);
        } else if (6112 == code) {
            LogUtil.e(TAG, "服务端启动分辨率:" + desc);
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("event", "serverLaunchResolution");
            dataMap.put("value", desc);
            CGGameEventUtil.putCGReportExtraInfo("10", "realResolution", desc);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv",
                null, null, null, null, dataMap);
        } else if (6999 == code) {
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("code", String.valueOf(code));
            dataMap.put("value", desc);
            CGGameEventUtil.reportMonitorChainGamingEvent("flow", "launch",
                null, null, null, null, dataMap);
        } else if (6050 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(280, "2801080", desc);
        } else if (MSG_MOUSE_LOCK_INFO == code) {
            // Lock info is reposted to mHandler so applyMouseLockInfo runs on the main thread.
            Message msg = Message.obtain();
            msg.what = MSG_MOUSE_LOCK_INFO;
            msg.obj = desc;
            mHandler.sendMessage(msg);
        } else if (10001 != code) {
            if (10002 == code) {
                Map<String, String> dataMap = new HashMap<>(3);
                dataMap.put("code", String.valueOf(code));
                dataMap.put("event", "gameExperience");
                dataMap.put("value", desc);
                CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv",
                    null, null, null, null, dataMap);
            }
        }
    }

    /**
     * 重连成功
     */
    private boolean checkReconnectSuccess(boolean before) {
        // During a retry this always returns true. The success event is posted only once both
        // flags are true, so whichever of 6042 and 6080 arrives second posts it. Outside a retry
        // it returns the flag's previous value: false on the first connect, so startup continues,
        // and true on a repeat, so it stops.
        if (GameUtil.isInRetryConnectGameStatus()) {
            if (serverConnected && authPassed && ZennoRioSDK.checkValidCGEventBus()) {
                CGEvent cgEvent = new CGEvent();
                cgEvent.type = "kubus://notification/isv_reconnect_success";
                ZennoRioSDK.getCGEventBus().post(cgEvent);
            }
            return true;
        }
        return before;
    }

    public void startGameScreen() {
        LogUtil.e(TAG, "targetId : " + GameUtil.getGameSession());
        // Records game stage 3 and clears pending messages, which cancels the start timeout. The
        // restart stage is cleared unless a script action is present.
        CGGameEventUtil.putCGReportExtraInfo("10", "game_stage", 3);
        mHandler.removeCallbacksAndMessages(null);
        if (!GameUtil.hasScriptAction()) {
            ZennoRioSDK.getCGGameRestartManager().setmRestartingStage(false);
        }

        // The first-display path runs only before the first display and only if no decoder switch
        // happened. Otherwise only the reconnect manager's bitrate is reset. The script code picks
        // a loaded, failed or delayed script broadcast.
        if (!GameUtil.getGameFirstUIDisplayed() && !GameUtil.getModifyGameDecoder()) {
            //游戏启动完成，执行画面适配
            adaptSurfaceView();
            CGEvent cgEvent = new CGEvent();
            cgEvent.type = "kubus://notification/first_display";
            if (ZennoRioSDK.checkValidCGEventBus()) {
                ZennoRioSDK.getCGEventBus().post(cgEvent);
            }
            ZennoRioSDK.sendACGGameEventBroadcast(270, "2701040", "游戏画面准备就绪(启动完毕)");
            if ("10001".equals(GameUtil.getResponseScriptCode())) {
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2701050", "游戏脚本加载成功");
            } else if ("10002".equals(GameUtil.getResponseScriptCode()) || "10100".equals(GameUtil.getResponseScriptCode())) {
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2701051", "游戏脚本加载失败" + GameUtil.getResponseScriptCode());
            } else {
                if (ZennoRioSDK.checkValidCGGameManager()) {
                    ZennoRioSDK.getCGGameManager().sendDelayScriptEvent();
                }
            }
            if (GameUtil.getBitrate() > 0) {
                // When a bitrate is configured, it is re-applied through setBitrate with -1 for
                // both other arguments.
                ZennoRioSDK.setBitrate(mContext, -1, -1);
            }
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("event", "firstFrameReceived");
            dataMap.put("gameSession", GameUtil.getGameSession());
            CGGameEventUtil.reportMonitorChainGamingEvent("start", "isv",
                null, null, null, null, dataMap);
        } else {
            if (ZennoRioSDK.checkValidCGGameReconnectManager()) {
                ZennoRioSDK.getCGGameReconnectManager().resetBitrate();
            }
        }
    }

    /**
     * 适配视频流分辨率和容器之间的比例关系，保证画面不拉伸变形
     */
    private void adaptSurfaceView() {
        // Sizes the surface to the video's aspect ratio. Nothing changes when auto adaptation is
        // disabled, when no SurfaceView was created, or when the video or view size is not yet
        // positive.
        if (GameUtil.isDisableAutoAdapterView() || surfaceView == null) {
            return;
        }
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (cgStreamEnginPluginProtocol != null) {
            int containerWidth = surfaceView.getWidth();
            int containerHeight = surfaceView.getHeight();
            int realWidth = cgStreamEnginPluginProtocol.getActualVideoWidth();
            int realHeight = cgStreamEnginPluginProtocol.getActualVideoHeight();
            if (realWidth <= 0 || realHeight <= 0) {
                return;
            }
            if (containerWidth <= 0 || containerHeight <= 0) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();

            float containerRatio = containerWidth * 1f / containerHeight;
            float realResolutionRatio = realWidth * 1f / realHeight;
            // Landscape keeps the full width. For a 1920x1080 view (ratio 1.78) and 2560x1080
            // video (ratio 2.37), the height becomes 1920/2.37 = 810. For 1280x720 video (ratio
            // 1.78, not wider), the height stays 1080.
            if (GameUtil.isGameVertical() == false) {
                //横屏
                layoutParams.width = containerWidth;

                if (realResolutionRatio <= containerRatio) {
                    layoutParams.height = containerHeight;
                } else {
                    layoutParams.height = (int) (containerWidth / realResolutionRatio);
                }
            } else {
                //竖屏
                layoutParams.height = containerHeight;
                if (realResolutionRatio <= containerRatio) {
                    layoutParams.width = (int) (containerHeight * realResolutionRatio);
                } else {
                    layoutParams.width = (int) (containerWidth / realResolutionRatio);
                }
            }

            LogUtil.e(TAG, "adpaterSurfaceViewByStream realWidth : " + realWidth + " realHeight : " + realHeight +
                " containerWidth : " + containerWidth + " containerHeight :" + containerHeight + " layoutParams.width : " +
                layoutParams.width + " layoutParams.height :" + layoutParams.height + " containerRatio : " + containerRatio + " realResolutionRatio : " + realResolutionRatio);
            surfaceView.setLayoutParams(layoutParams);
            CGGameReportHelper.reportLayoutChange(containerLayout, surfaceView, true);
            return;
        }

        return;
    }

    public void showConfigView() {
        LogUtil.e(TAG, "showConfigView");
    }

    public void videoCodecError(String errorMsg) {
        LogUtil.e(TAG, "videoCodecError  msg:" + errorMsg);
    }

    public void showGameStatisticsData(String statisticsData) {
        // Statistics are dropped while the event manager is invalid. Parse and report failures are
        // printed and swallowed.
        if (ZennoRioSDK.checkInvalidCGEventManager()) {
            return;
        }
        try {
            CGWLinkStatObj cgWLinkStatObj = JSONObject.parseObject(statisticsData, CGWLinkStatObj.class);
            long reportInterval = System.currentTimeMillis() - lastStatisticsTime;
            // Throttled by the configured report interval. Reports that arrive sooner are
            // discarded entirely, including the reportStatistics call.
            if (reportInterval >= ZennoRioSDK.getCGGlobalConfigManager().getReportInterval()) {
                CGGameEventUtil.submitNetworkAccessAction();
                lastStatisticsTime = System.currentTimeMillis();

                if (cgWLinkStatObj != null) {
                    // Each field is stored as report extra info, and the main figures are also
                    // broadcast under their own 2801xxx code.
                    ZennoRioSDK.sendACGGameEventBroadcast(280, "2801010", String.valueOf(cgWLinkStatObj.bitrate));
                    CGGameEventUtil.putCGReportExtraInfo("10", "bitrate", String.valueOf(cgWLinkStatObj.bitrate));

                    ZennoRioSDK.sendACGGameEventBroadcast(280, "2801020", String.valueOf(cgWLinkStatObj.fps));
                    CGGameEventUtil.putCGReportExtraInfo("10", "fps", String.valueOf(cgWLinkStatObj.fps));

                    ZennoRioSDK.sendACGGameEventBroadcast(280, "2801030", String.valueOf(cgWLinkStatObj.netWorkDelay));
                    CGGameEventUtil.putCGReportExtraInfo("10", "netWorkDelay", String.valueOf(cgWLinkStatObj.netWorkDelay));

                    ZennoRioSDK.sendACGGameEventBroadcast(280, "2801031", String.valueOf(cgWLinkStatObj.bandWidth));
                    CGGameEventUtil.putCGReportExtraInfo("10", "bandWidth", String.valueOf(cgWLinkStatObj.bandWidth));

                    ZennoRioSDK.sendACGGameEventBroadcast(280, "2801032", String.valueOf(cgWLinkStatObj.decodecTime));
                    CGGameEventUtil.putCGReportExtraInfo("10", "decodecTime", String.valueOf(cgWLinkStatObj.decodecTime));

                    CGGameEventUtil.putCGReportExtraInfo("10", "errorMsg", cgWLinkStatObj.errorMsg);
                    CGGameEventUtil.putCGReportExtraInfo("10", "serverFps", String.valueOf(cgWLinkStatObj.serverFps));
                    CGGameEventUtil.putCGReportExtraInfo("10", "packetLossCont", String.valueOf(cgWLinkStatObj.packetLossCont));
                    CGGameEventUtil.putCGReportExtraInfo("10", "packetLossRate", String.valueOf(cgWLinkStatObj.packetLossRate));
                    CGGameEventUtil.putCGReportExtraInfo("10", "packetLossTime", String.valueOf(cgWLinkStatObj.packetLossTime));
                    ZennoRioSDK.sendACGGameEventBroadcast(280, "2801021", String.valueOf(cgWLinkStatObj.decodeFps));
                    CGGameEventUtil.putCGReportExtraInfo("10", "decodeFps", String.valueOf(cgWLinkStatObj.decodeFps));

                    ZennoRioSDK.sendACGGameEventBroadcast(280, "2801022", String.valueOf(cgWLinkStatObj.renderFps));
                    CGGameEventUtil.putCGReportExtraInfo("10", "renderFps", String.valueOf(cgWLinkStatObj.renderFps));

                    CGGameEventUtil.putCGReportExtraInfo("10", "netWorkDelayUDP", String.valueOf(cgWLinkStatObj.netWorkDelayUDP));
                    CGGameEventUtil.putCGReportExtraInfo("10", "realTimeVideoBitrate", String.valueOf(cgWLinkStatObj.realTimeVideoBitrate));
                    CGGameEventUtil.putCGReportExtraInfo("10", "realTimeAudioBitrate", String.valueOf(cgWLinkStatObj.realTimeAudioBitrate));
                    CGGameEventUtil.putCGReportExtraInfo("10", "maxQP", String.valueOf(cgWLinkStatObj.maxQP));
                    CGGameEventUtil.putCGReportExtraInfo("10", "minQP", String.valueOf(cgWLinkStatObj.minQP));
                    CGGameEventUtil.putCGReportExtraInfo("10", "avgQP", String.valueOf(cgWLinkStatObj.avgQP));
                    CGGameEventUtil.putCGReportExtraInfo("10", "packetLoss", String.valueOf(cgWLinkStatObj.packetLoss));
                    CGGameEventUtil.putCGReportExtraInfo("10", "packetTotal", String.valueOf(cgWLinkStatObj.packetTotal));
                    CGGameEventUtil.putCGReportExtraInfo("10", "packetTime", String.valueOf(cgWLinkStatObj.packetTime));
                    CGGameEventUtil.putCGReportExtraInfo("10", "receiveAudioNum", String.valueOf(cgWLinkStatObj.receiveAudioNum));
                    CGGameEventUtil.putCGReportExtraInfo("10", "playAudioNum", String.valueOf(cgWLinkStatObj.playAudioNum));
                }
                reportStatistics(statisticsData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void OnGamePadVibration(int userId, int strong_magnitude, int weak_magnitude) {
        LogUtil.e(TAG, "OnGamePadVibration  userIndex:" + userId + " leftMotorSpeed:" + strong_magnitude + "rightMotorSpeed:" + weak_magnitude);
        CGVibrationObj vibrationObj = new CGVibrationObj();
        vibrationObj.userIndex = userId;
        vibrationObj.leftMotorSpeed = strong_magnitude;
        vibrationObj.rightMotorSpeed = weak_magnitude;
        // Strong and weak magnitudes become the left and right motor speeds in a JSON broadcast.
        ZennoRioSDK.sendACGGameEventBroadcast(40, "403020", JSONObject.toJSONString(vibrationObj));
    }

    public void onGameData(byte[] result) {
        LogUtil.e(TAG, "onGameData  bytes:" + result);
        byte[] bytes = result;
        // When the channel is enabled, an "s2c" envelope is unwrapped by base64-decoding its data.
        // Other JSON, or a failure, broadcasts the bytes unchanged.
        if (ZennoRioSDK.checkValidCGGlobalConfigManager()) {
            if (ZennoRioSDK.getCGGlobalConfigManager().isChannelEnable()) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(new String(result, "UTF-8"));
                    Object cgcmd = jsonObject.get("cgcmd");
                    if ("s2c".equals(cgcmd)) {
                        bytes = Base64.decode(jsonObject.getString("data"), Base64.DEFAULT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ZennoRioSDK.sendACGGameEventBroadcast(40, "403010", bytes);
    }

    /**
     * 光标数据透传
     *
     * @param cursorMode    1表示展示光标，其他值隐藏光标
     * @param cursorDesc    光标图片的base64编码
     * @param cursorWidth   光标宽度
     * @param cursorHeight  光标高度
     * @param cursorHotspotX 热点在图片上的X坐标
     * @param cursorHotspotY 热点在图片上的Y坐标
     */
    public void onCursorData(int cursorMode, String cursorDesc, int cursorWidth, int cursorHeight, int cursorHotspotX, int cursorHotspotY) {
        LogUtil.e(TAG, "onCursorData  showType:" + cursorMode + "  cursorWidth:" + cursorWidth + "  cursorHeight:" + cursorHeight + " cursorHotspotX : " + cursorHotspotX + " cursorHotspotY : " + cursorHotspotY);
        // A null container is recovered from the SurfaceView's parent when that parent is a
        // FrameLayout. If it is still null, a cursor failure is broadcast and nothing else
        // happens.
        if (containerLayout == null && surfaceView != null && surfaceView.getParent() instanceof FrameLayout) {
            containerLayout = (FrameLayout) surfaceView.getParent();
            LogUtil.e(TAG, "mContainerLayout==null，尝试恢复mContainerLayout 成功=" + (containerLayout != null));
        } else if (containerLayout == null && surfaceView == null) {
            LogUtil.e(TAG, "mSurfaceView == null");
        } else if (containerLayout == null && surfaceView != null) {
            LogUtil.e(TAG, "mSurfaceView parent:" + String.valueOf(surfaceView.getParent()));
        }
        if (containerLayout == null) {
            ZennoRioSDK.sendACGGameEventBroadcast(280, "2801034", "光标展示异常");
            return;
        }
        // 光标模式为1时展示光标
        if (cursorMode != 1) {
            cursorShown = false;
        } else {
            cursorShown = true;
        }
        this.cursorHotspotX = cursorHotspotX;
        this.cursorHotspotY = cursorHotspotY;
        try {
            if (cursorView == null) {
                cursorView = new ImageView(GameCorePluginApplication.getApplication());
                cursorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The image is decoded only when the base64 text differs from the last call.
            // lastCursorData is set even when decoding fails, so a failed decode is not retried
            // for the same string.
            if (TextUtils.isEmpty(lastCursorData) || !TextUtils.equals(lastCursorData, cursorDesc)) {
                cursorBitmap = decodeCursorBitmap(cursorDesc);
            }
            if (cursorShown) {
                // With no bitmap, the default cursor drawable is used. Otherwise the view size
                // treats the bitmap's pixel size as dp, so a 32x32 image becomes dip2px(32) on
                // each side.
                if (cursorBitmap == null) {
                    LogUtil.e(TAG, "mCursorBitmap == null");
                    cursorView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cursorView.setImageResource(R.drawable.acg_default_cursor);
                } else {
                    ViewGroup.LayoutParams layoutParams = cursorView.getLayoutParams();
                    layoutParams.width = UIUtils.dip2px(cursorView.getContext(), cursorBitmap.getWidth());
                    layoutParams.height = UIUtils.dip2px(cursorView.getContext(), cursorBitmap.getHeight());
                    cursorView.setImageBitmap(cursorBitmap);
                }
            }
            // The cursor view is moved into the current container if it belongs to another parent,
            // so it always stacks over this game surface.
            if (cursorView.getParent() != null) {
                if (cursorView.getParent() != containerLayout) {
                    ((ViewGroup)cursorView.getParent()).removeView(cursorView);
                    containerLayout.addView(cursorView);
                }
            } else {
                containerLayout.addView(cursorView);
            }
            lastCursorData = cursorDesc;
            //隐藏系统光标
            if (cursorShown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_4444);
                PointerIcon pointerIcon = PointerIcon.create(bitmap, 0, 0);
                ((Activity)mContext).getWindow().getDecorView().setPointerIcon(pointerIcon);
            }
            setViewVisibility(cursorView, cursorShown ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCursorData(int function, String data, int length) {
    }

    public void onCursorPos(int x, int y) {
    }

    public void onTlog(String type, String tag, String params) {
        // Forwards to the tlog service's loge, whatever the type. Nothing happens when the service
        // is missing.
        CGTlogProtocol tlogProtocol = ZennoRioService.getService(CGTlogProtocol.class);
        if (tlogProtocol != null) {
            tlogProtocol.loge(type, tag, params);
        }
    }

    public String getOrangeConfig(String orangeGroupId, String orangeKey, String defaultValue) {
        // Without the config service, the result is an empty string, not defaultValue.
        CGOrangeProtocol orangeProtocol = ZennoRioService.getService(CGOrangeProtocol.class);
        if (orangeProtocol != null) {
            return orangeProtocol.getConfig(orangeGroupId, orangeKey, defaultValue);
        } else {
            return "";
        }
    }

    public Map<String, String> getOrangeConfigs(String orangeGroupId) {
        // Without the config service, a new empty map is returned instead of null.
        CGOrangeProtocol orangeProtocol = ZennoRioService.getService(CGOrangeProtocol.class);
        if (orangeProtocol != null) {
            return orangeProtocol.getConfigs(orangeGroupId);
        } else {
            return new HashMap<>();
        }
    }

    public void onFrameIntervalAvailable(Bitmap bitmap) {
        CGFrameIntervalProtocol protocol = ZennoRioService.getService(CGFrameIntervalProtocol.class);
        LogUtil.d(TAG, "onFrameIntervalAvailable(" + bitmap + "), cgFrameIntervalProtocol: " + (protocol != null));
        if (protocol != null) {
            protocol.onFrameIntervalAvailable(bitmap);
        }
    }

    /**
     * base64转化为bitmap
     */
    private Bitmap decodeCursorBitmap(String base64Bitmap) {
        // Any failure, including a decode error, is caught and yields null, which onCursorData
        // handles with the default drawable.
        Bitmap resultBitmap = null;
        try {
            byte[] imageBytes = Base64.decode(base64Bitmap, Base64.DEFAULT);
            resultBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    private void resetCursorPosition(int offsetX, int offsetY) {
        // The top-left margin is the pointer position minus the hotspot, and in landscape it also
        // subtracts the cached window offset. For example, pointer (500,300), hotspot (4,2) and
        // offset (80,0) give margins (416,298). The cast relies on cursorView sitting in the
        // FrameLayout container.
        if (cursorShown && cursorView != null) {
            LogUtil.e(TAG, "resetCursorPosition x:" + offsetX + "  y:" + offsetY);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cursorView.getLayoutParams();
            int leftMargin = offsetX - cursorHotspotX;
            int topMargin = offsetY - cursorHotspotY;
            if (UIUtils.isRotationLanSpace(mContext)) {
                leftMargin -= windowOffsetX;
                topMargin -= windowOffsetY;
            }
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            cursorView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 游戏运行数据上报
     */
    private void reportStatistics(String statisticsData) {
        // The value starts as the raw string. When it parses, it becomes the JSON with the default
        // settings merged over its keys and defaultBitRate added, unless the bitrate is -1.
        if (TextUtils.isEmpty(statisticsData)) {
            return;
        }
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("event", "statisticsDataReceived");
        dataMap.put("value", statisticsData);
        //返回游戏统计数据，添加默认设置和码率字段
        try {
            JSONObject statObject = JSONObject.parseObject(statisticsData);
            String defaultSetting = GameUtil.getDefaultSetting();
            if (!TextUtils.isEmpty(defaultSetting)) {
                JSONObject defaultSettingObject = JSONObject.parseObject(defaultSetting);
                statObject.putAll(defaultSettingObject);
            }
            long bitrate = GameUtil.getBitrate();
            if (bitrate != -1) {
                statObject.put("defaultBitRate", bitrate);
            }
            dataMap.put("value", statObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CGGameEventUtil.reportMonitorChainGamingEvent("running",
            "isv", null, null, null, null, dataMap);
    }

    void setViewVisibility(View view, int visibility) {
        // Null-safe. Skips the call when the visibility already matches, avoiding redundant
        // updates on every mouse move.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Scales the surface by the container's size change. The first layout (old size 0) is
        // skipped. MATCH_PARENT and WRAP_CONTENT are negative, so they stay as they are. Example:
        // a 1920x810 surface in a container going from 1920x1080 to 1280x720 scales by 0.667 to
        // 1280x540.
        if (GameUtil.isDisableAutoAdapterView()) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        int oldWidth = oldRight - oldLeft;
        int oldHeight = oldBottom - oldTop;
        if (surfaceView == null || view == null || oldWidth <= 0 || oldHeight <= 0) {
            return;
        }
        if (width != oldWidth || height != oldHeight) {
            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
            float widthScale = width * 1f / oldWidth;
            float heightScale = height * 1f / oldHeight;
            if (layoutParams.width > 0) {
                layoutParams.width = (int) (layoutParams.width * widthScale);
            }
            if (layoutParams.height > 0) {
                layoutParams.height = (int) (layoutParams.height * heightScale);
            }
            surfaceView.setLayoutParams(layoutParams);
            CGGameReportHelper.reportLayoutChange(containerLayout, surfaceView, true);
        }
    }

    private boolean isStickAxis(int keyCode) {
        return keyCode == ZennoRioAdapter.AXIS_LEFT_STICK|| keyCode ==ZennoRioAdapter.AXIS_RIGHT_STICK;
    }

    private int normalizeAxisValue(int rawValue) {
        // Maps a raw value around 127 onto the 16-bit range, clamped to ±1 first. Raw 0 gives
        // -32767, raw 127 gives 0, and raw 255 gives 1.008, which is clamped to 32767.
        float value = (rawValue / 127.0f) - 1.0f;
        if (value > 1.0) {
            value = 1.0f;
        }
        if (value < -1.0f) {
            value = -1.0f;
        }
        return (int) (value * 32767);
    }

    private boolean isTriggerKey(int keyCode) {
        return KeyEvent.KEYCODE_BUTTON_R2 == keyCode || KeyEvent.KEYCODE_BUTTON_L2 == keyCode;
    }

    private int mapGamepadAction(int action) {
        // Translates key actions into engine codes: down, up and multiple become MOUSE_DOWN,
        // MOUSE_UP and MOUSE_MOVE_ACTION. Any other action passes through unchanged.
        if (action == KeyEvent.ACTION_DOWN) {
            return ZennoRioAdapter.MOUSE_DOWN;
        } else if (action == KeyEvent.ACTION_UP) {
            return ZennoRioAdapter.MOUSE_UP;
        } else if (action == KeyEvent.ACTION_MULTIPLE) {
            return ZennoRioAdapter.MOUSE_MOVE_ACTION;
        }
        return action;
    }

    private int mapMouseButton(int button) {
        // Only single primary, secondary or tertiary buttons are translated. Combined states, such
        // as 3 for primary plus secondary, pass through unchanged.
        switch (button) {
            case MotionEvent.BUTTON_PRIMARY:
                return ZennoRioAdapter.MOUSE_LBUTTON;
            case MotionEvent.BUTTON_SECONDARY:
                return ZennoRioAdapter.MOUSE_RBUTTON;
            case MotionEvent.BUTTON_TERTIARY:
                return ZennoRioAdapter.MOUSE_MBUTTON;
        }
        return button;
    }

    private boolean isDpadKey(int keyCode) {
        // The range covers the four Android d-pad codes: up, down, left and right. Center lies
        // outside it.
        return KeyEvent.KEYCODE_DPAD_UP <= keyCode && KeyEvent.KEYCODE_DPAD_RIGHT >= keyCode;
    }

}
