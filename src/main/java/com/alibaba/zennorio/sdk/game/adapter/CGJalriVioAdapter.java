/*
 * Bridges a cloud-game session between the Android host UI and a stream-engine plugin service. It
 * starts, connects and reconnects the stream, passes lifecycle, audio and data calls through, and
 * converts gamepad, keyboard, touch and mouse input into the engine's event codes after a
 * key-mapping lookup. Callbacks coming back (info codes, errors, game data, cursor image and
 * position) are routed to JS bridge posts, SDK broadcasts, monitor reports, the soft keyboard and
 * a local ImageView cursor overlay in the game container. Services are looked up on each call,
 * keyed by mBizId where they are per-session. Mouse-lock, D-pad, cursor and input-config state
 * live in fields shared across calls, and deferred work runs through a main-thread Handler.
 */
package com.alibaba.zennorio.sdk.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.zennorio.base.analytics.model.CGMonitorType;
import com.alibaba.zennorio.base.utils.ClientResolutionUtil;
import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.R;
import com.alibaba.zennorio.sdk.jsbridge.JSBridgeUtil;
import com.alibaba.zennorio.sdk.utils.ApplicationUtil;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.sdk.utils.UIUtils;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.input.CGImeManager;
import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGGameStartObj;
import com.alibaba.zennorio.service.model.CGHid;
import com.alibaba.zennorio.service.model.CGInputConfig;
import com.alibaba.zennorio.service.model.CGInputProperties;
import com.alibaba.zennorio.service.model.CGKeyboardEventObj;
import com.alibaba.zennorio.service.model.CGMouseEventObj;
import com.alibaba.zennorio.service.model.CGNotifyActionResultParams;
import com.alibaba.zennorio.service.model.CGVibrationObj;
import com.alibaba.zennorio.service.model.gamepad.CGKeyMapSource;
import com.alibaba.zennorio.service.model.gamepad.CGKeyMapTarget;
import com.alibaba.zennorio.service.plugin_protocol.CGKeyMapProtocol;
import com.alibaba.zennorio.service.plugin_protocol.CGRemoteBusNotifyType;
import com.alibaba.zennorio.service.plugin_protocol.CGStreamEnginPluginProtocol;
import com.alibaba.zennorio.service.protocol.CGGameCoreProtocol;
import com.alibaba.zennorio.service.protocol.CGHIDMonitorProtocol;
import com.alibaba.zennorio.service.protocol.CGISVCallBackProtocol;
import com.alibaba.zennorio.service.protocol.CGISVProtocol;
import com.alibaba.zennorio.service.protocol.CGLogProtocol;
import com.alibaba.zennorio.service.protocol.CGPaaSListenerProtocol;
import com.alibaba.zennorio.service.protocol.CGTimeLogProtocol;
import com.alibaba.zennorio.service.protocol.jsbridge.CGJSCoreProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most overrides fetch CGStreamEnginPluginProtocol afresh on each call and do nothing, or return a
 * default, when it is not registered, so none of them can assume onStart already set the engine
 * up. The public non-override methods further down receive engine callbacks and push their results
 * toward JS, broadcasts and the cursor overlay.
 */
public class CGJalriVioAdapter implements CGISVProtocol, CGISVCallBackProtocol, CGTimeLogProtocol {

    /**
     * Event name for startGameInfo's fallback branch, used for every code it does not handle
     * itself except 6920, which is reported as connectStep.
     */
    private static final String ISV_GAME_INFO_CALLBACK = "isvGameInfoCallback";

    //event消息类型
    public static final int MOUSE_MOVE = 8193;
    /**
     * convertMouseKeycode maps Android button values 1, 2 and 4 onto the left, right and middle
     * codes; the wheel codes are chosen by the sign of a scroll value, e.g. a vertical scroll of
     * +1 becomes MOUSE_MWHEELUP and 0 or -1 becomes MOUSE_MWHEELDOWN.
     */
    public static final int MOUSE_LBUTTON = 8194;
    public static final int MOUSE_RBUTTON = 8195;
    public static final int MOUSE_MBUTTON = 8196;
    public static final int MOUSE_MWHEELUP = 8197;
    public static final int MOUSE_MWHEELDOWN = 8198;
    /**
     * isStick accepts only AXIS_LXLY and AXIS_RXRY; convertStickLTRT rewrites the L2/R2 keys to
     * AXIS_LT/AXIS_RT, and all four D-pad keys are folded into one AXIS_HAT event.
     */
    public static final int AXIS_LXLY = 8199;
    public static final int AXIS_RXRY = 8200;
    public static final int AXIS_LT = 8201;
    public static final int AXIS_RT = 8208;
    public static final int AXIS_HAT = 8209; //手柄十字
    /**
     * Replace Android's action values 0, 1 and 2 through convertKeyAction and the mouse converters
     * before an event is handed to the engine.
     */
    public static final int CUSTOM_KEY_DOWN = 8210;
    public static final int CUSTOM_KEY_UP = 8211;
    public static final int CUSTOM_KEY_MOVE = 8213;

    /**
     * Session key for the per-session service lookups, SDK checks and broadcasts in this class; it
     * stays null until setBizId is called.
     */
    private String mBizId;

    /**
     * Handler message id for the delayed soft-keyboard height reset queued by showInput.
     */
    private static final int MSG_RESET_SOFTKEYBOARD_HEIGHT = 1;
    /**
     * Used both as a Handler message id and as the info code startGameInfo matches, so the
     * lock-state JSON string reaches setMouseLockedStatus on the main thread.
     */
    private static final int MSG_MOUSE_CURSOR_LOCKED = 96278;

    /**
     * Held weakly so the adapter does not keep the Activity alive; resetSoftKeyboardHeight,
     * onCursorData and resetCursorPosition each check for a cleared reference before use.
     */
    private WeakReference<Context> mContext;

    private static String TAG = "acg_log_CGJalriVioAdapter";

    /**
     * Set only by onStart after its parameter check passes; setMouseLockedStatus and onCursorData
     * treat a null holder as not ready.
     */
    private WeakReference<FrameLayout> mContainerLayout; //游戏容器

    /**
     * Whether the overlay cursor may be drawn: onCursorData sets it from type == 1, locking the
     * mouse clears it and unlocking sets it again; resetCursorPosition moves nothing while it is
     * false.
     */
    private boolean mCursorIsShow = false;
    private ImageView mCursorImage;       // 云端鼠标图标
    private Bitmap mCursorBitmap;         // 游戏鼠标Bitmap
    /**
     * Subtracted from every target point in resetCursorPosition so the image's hotspot pixel, not
     * its top-left corner, lands on the reported position.
     */
    private int mCursorHotspotX;          //光标的初始X，Y坐标(即点击坐标)
    private int mCursorHotspotY;
    /**
     * Last cursor payload applied; onCursorData decodes a new bitmap only when the incoming string
     * differs from this.
     */
    private String mCursorData;           //光标数据

    /**
     * Kept so onStop can detach its container and surface references before dropping it.
     */
    private CGGameStartObj mCGGameStartObj;
    /**
     * Cached by remoteBusSetInput for mode-switch messages, or fetched lazily in showInput;
     * showInput reads its input type and resetSoftKeyboardHeight its keyboard height.
     */
    private CGInputConfig mCGInputConfig;
    /**
     * One reusable hat event whose xValue and yValue persist between D-pad calls, so two held
     * directions combine into a diagonal; see convertGamePadHatButton.
     */
    private CGCustomGamepadEventObj mGamePadHatEvent;

    /**
     * Passed to the engine by initAndConnectServer; onStart, connectServer and retryConnect
     * refresh it.
     */
    private int mConnectTime;
    /**
     * Wall-clock start of the latest connect attempt; firstUiDisplayedEvent reports the time from
     * here to the first screen.
     */
    private long mStartConnectTime;

    /**
     * Baseline for the downloadBytesGather rate in dataCollection; both start at 0 and are
     * replaced on every gather call.
     */
    private long mLastGatherTime;
    private long mLastGatherSize;

    /**
     * Multiplier applied only to relative moves while the mouse is locked; e.g. 2.0 turns a delta
     * of 5 into 10.
     */
    private float mouseSensitivity = 1.0f; // 全局鼠标灵敏度

    /**
     * When true, pointer input is taken from the captured-pointer listener and onMouseEvent drops
     * its own events; only setMouseLockedStatus changes it.
     */
    private boolean mIsMouseCursorLocked = false; // 默认不锁定鼠标

    /**
     * Written by handleMouseLockEvent while locked and zeroed on unlock.
     */
    private int mMouseCursorLatestX = 0;     //Event.x
    private int mMouseCursorLatestY = 0;
    /**
     * While unlocked, handleMouseLockEvent copies each event position into the locked fields, so
     * locking anchors at the last unlocked position; while locked, the sent position is that
     * anchor plus the offset summed from relative moves.
     */
    private int mCursorLockedX = 0;          //光标锁定时的X值
    private int mCursorOffSetX = 0;          //光标的偏移量
    private int mCursorLockedY = 0;
    private int mCursorOffsetY = 0;
    /**
     * Last pressed button after the BACK/MENU remapping, stored by the captured-pointer press
     * branch.
     */
    private int mLastButtonState;

    /**
     * 软键盘高度重置与鼠标锁定消息处理
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When ZennoRioSDK.checkInvalidCGEventManager reports true for mBizId, any queued
            // keyboard reset or lock change is discarded instead of acting on that session.
            if (ZennoRioSDK.checkInvalidCGEventManager(mBizId)) {
                LogUtil.e(TAG, "handleMessage error,checkInvalidCGEventManager=true,mBizId=" + mBizId);
                return;
            }

            // The Handler runs on the main looper, so the view work in resetSoftKeyboardHeight and
            // setMouseLockedStatus (focus, pointer capture) happens on the UI thread whatever
            // thread posted the message.
            switch (msg.what) {
                case MSG_RESET_SOFTKEYBOARD_HEIGHT:
                    resetSoftKeyboardHeight();
                    break;
                case MSG_MOUSE_CURSOR_LOCKED:
                    setMouseLockedStatus((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs calling before onStart, since the start path already reads mBizId for view adaptation,
     * the connect JSON and the connect type.
     */
    public void setBizId(String bizId) {
        this.mBizId = bizId;
    }

    /**
     * Screen position of the window's decor view, written later by the runnable posted in
     * getLocationOnWindow; both stay 0 until it runs, and resetCursorPosition subtracts them in
     * landscape.
     */
    private int mDecorViewLocationX = 0;
    private int mDecorViewLocationY = 0;

    @Override
    public void onStart(Context context, CGGameStartObj cgGameStartObj, int connectTime) {
        // Queued first, so the decor offset is measured even when the parameter check below fails.
        getLocationOnWindow(context);
        mContext = new WeakReference<>(context);
        mCGGameStartObj = cgGameStartObj;
        mConnectTime = connectTime;
        mStartConnectTime = System.currentTimeMillis();

        // The failure type is worked out before the validity check so the broadcast reason can
        // carry it; e.g. an empty game token gives the suffix 2.
        int paramsInValidType = getParamsInValidType(cgGameStartObj);

        String paramsInValidReason = "因数据问题导致游戏绘制失败_" + paramsInValidType;

        // On invalid input the start stops here: no container is stored, no engine view is created
        // and no connection is attempted.
        if (!checkStartParamsValid(cgGameStartObj)) {
            CGGameEventUtil.sendACGGameEventBroadcast(mBizId, "2001028", paramsInValidReason, null);
            return;
        }

        mContainerLayout = new WeakReference<>(cgGameStartObj.containerView);
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            // Codec value 18 by default and 21 when codecMethod is 2; initAndConnectServer,
            // connectServer and retryConnect repeat the same choice.
            int codecInt = 18;
            if (2 == cgGameStartObj.codecMethod) {
                codecInt = 21;
            }
            boolean isAutoAdapter = !GameUtil.isDisableAutoAdapterView(mBizId);
            String connectJsonStr = GameUtil.buildConnectJsonStr(cgGameStartObj.bestPoint, mBizId);
            // context must be an Activity here or the cast throws; auto adaptation is on unless
            // GameUtil disables it for this bizId.
            cgStreamEnginPluginProtocol.initGameView((Activity) context, mContainerLayout.get(),
                    isAutoAdapter, codecInt, connectJsonStr, mBizId);
        }
        // false keeps the codec derived from codecMethod; the mConnectTime stored above is what
        // gets sent.
        initAndConnectServer(cgGameStartObj, false);
        setReceiveDateTime(context, 1);
    }

    /**
     * Posting to the decor view defers getLocationOnScreen until the view's message queue runs; a
     * context that is not an Activity leaves both offsets at 0.
     */
    private void getLocationOnWindow(Context context) {
        try {
            if (context instanceof Activity) {
                View decorView = ((Activity) context).getWindow().getDecorView();
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] locations = new int[2];
                        decorView.getLocationOnScreen(locations);
                        mDecorViewLocationX = locations[0];
                        mDecorViewLocationY = locations[1];
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the same five conditions as getParamsInValidType in the same order; the two must
     * change together so the reported type names the check that failed.
     */
    private boolean checkStartParamsValid(CGGameStartObj startObj) {
        return null != startObj
                && !TextUtils.isEmpty(startObj.gameToken)
                && null != startObj.containerView
                && !TextUtils.isEmpty(startObj.ip)
                && startObj.port > 0;
    }

    /**
     * Returns the number of the first failing check, 1 to 5, or 0 when all pass; e.g. a non-empty
     * token with a null containerView returns 3 even if ip is also empty.
     */
    private int getParamsInValidType(CGGameStartObj startObj) {
        if (null == startObj) {
            return 1;
        }
        if (TextUtils.isEmpty(startObj.gameToken)) {
            return 2;
        }
        if (null == startObj.containerView) {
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
     * needSwitchCodec flips the chosen value, 18 to 21 or 21 to 18; with false the codec matches
     * onStart's choice. Nothing happens when the engine service or startObj is missing.
     */
    private void initAndConnectServer(CGGameStartObj startObj, boolean needSwitchCodec) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol && null != startObj) {
            int codecInt = 18;
            if (2 == startObj.codecMethod) {
                codecInt = 21;
            }

            if (needSwitchCodec) {
                codecInt = (codecInt == 21 ? 18 : 21);
            }

            int connectType = GameUtil.getGameConnectType(mBizId);

            cgStreamEnginPluginProtocol.connectServer(startObj.ip, startObj.port, connectType, startObj.gameToken, startObj.mixUserId, codecInt, mConnectTime);
        }
    }

    /**
     * Unlike initAndConnectServer, the caller supplies connectType and connectTime, and startObj
     * is not null-checked, so it must be non-null. Both timing fields are refreshed first so the
     * first-screen time counts from this attempt.
     */
    @Override
    public void connectServer(CGGameStartObj startObj, int connectType, int connectTime) {
        mConnectTime = connectTime;
        mStartConnectTime = System.currentTimeMillis();
        int codecInt = 18;
        if (2 == startObj.codecMethod) {
            codecInt = 21;
        }
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.connectServer(startObj.ip, startObj.port,
                    connectType, startObj.gameToken, startObj.mixUserId, codecInt, connectTime);
        }
    }

    /**
     * Same as connectServer except that the engine's reconnect is called; the timing fields are
     * reset too, so the first-screen time counts from the retry.
     */
    @Override
    public void retryConnect(CGGameStartObj startObj, int connectType, int connectTime) {
        mConnectTime = connectTime;
        mStartConnectTime = System.currentTimeMillis();
        int codecInt = 18;
        if (2 == startObj.codecMethod) {
            codecInt = 21;
        }
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.reconnect(startObj.ip, startObj.port,
                    connectType, startObj.gameToken, startObj.mixUserId, codecInt, connectTime);
        }
    }

    /**
     * The engine is told to exit first; removing Handler messages keeps a queued keyboard reset or
     * lock change from running after the stop, and the input method is hidden before the start
     * object's view and surface references are cleared.
     */
    @Override
    public void onStop() {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.exitGame();
        }
        mHandler.removeCallbacksAndMessages(null);
        hideInput();

        // After this mCGGameStartObj is null until onStart runs again.
        if (null != mCGGameStartObj) {
            mCGGameStartObj.containerView = null;
            mCGGameStartObj.mSurfaceTexture = null;
            mCGGameStartObj.surface = null;
            mCGGameStartObj.mTextureView = null;
            mCGGameStartObj = null;
        }
    }

    /**
     * Pause and resume go straight to the engine; the adapter keeps no state of its own for them.
     */
    @Override
    public void onPause() {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.onPause();
        }
    }

    @Override
    public void onResume() {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.onResume();
        }
    }

    /**
     * Passed through unchanged; unlike sendDataToGame it never applies the channel wrapping.
     */
    @Override
    public void sendMSGToGame(String s, long l) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.sendMSGToGame(s, l);
        }
    }

    /**
     * Key mapping wins: if the key map has targets for this key and action, only those targets are
     * sent, and neither the engine nor the HID monitor sees the original. Otherwise the event is
     * converted in place by kind: stick, trigger, D-pad or plain button.
     */
    @Override
    public void onGamepadEvent(CGCustomGamepadEventObj cgGamepadEventObj) {
        if (dealMappingEvent(cgGamepadEventObj)) {
            return;
        }
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol && cgGamepadEventObj != null) {
            if (isStick(cgGamepadEventObj.event)) {
                // Stick values are rescaled by convertStickXY and Y is inverted; e.g. raw (254, 0)
                // becomes (32767, 32767), since 0 maps to -32767 before the sign flip.
                cgGamepadEventObj.xValue = convertStickXY(cgGamepadEventObj.xValue);
                cgGamepadEventObj.yValue = convertStickXY(cgGamepadEventObj.yValue) * -1;
                LogUtil.e(TAG, "isStick xvalue =" + cgGamepadEventObj.xValue + ",yValue =" + cgGamepadEventObj.yValue + ",action =" + cgGamepadEventObj.action + ",type =" + cgGamepadEventObj.event);

                cgStreamEnginPluginProtocol.onGamePadAxis(cgGamepadEventObj);
            } else if (isStickLTRT(cgGamepadEventObj.event)) {
                // L2/R2 become trigger axis events at full value 255 for action 0 and 0 otherwise.
                convertStickLTRT(cgGamepadEventObj);
                LogUtil.e(TAG, "isStickLTRT xvalue =" + cgGamepadEventObj.xValue + ",yValue =" + cgGamepadEventObj.yValue + ",action =" + cgGamepadEventObj.action + ",type =" + cgGamepadEventObj.event);
                cgStreamEnginPluginProtocol.onGamePadAxis(cgGamepadEventObj);
            } else if (isGamePadHatButton(cgGamepadEventObj.event)) {
                // The hat conversion returns the shared mGamePadHatEvent, so that object, not the
                // incoming one, is what the engine receives.
                CGCustomGamepadEventObj gamepadEventObj = convertGamePadHatButton(cgGamepadEventObj);
                LogUtil.e(TAG, "isGamePadHatButton xvalue =" + gamepadEventObj.xValue + ",yValue =" + gamepadEventObj.yValue + ",action =" + gamepadEventObj.action + ",type =" + gamepadEventObj.event);
                cgStreamEnginPluginProtocol.onGamePadAxis(gamepadEventObj);
            } else {
                // Plain buttons keep their key code and only the action is mapped, e.g. 0 becomes
                // CUSTOM_KEY_DOWN.
                cgGamepadEventObj.action = convertKeyAction(cgGamepadEventObj.action);
                LogUtil.e(TAG, "keycode =" + cgGamepadEventObj.event + ",action = " + cgGamepadEventObj.action + ",action =" + cgGamepadEventObj.action + ",type =" + cgGamepadEventObj.event);
                cgStreamEnginPluginProtocol.onGamePadButton(cgGamepadEventObj);
            }
        }

        // The monitor gets cgGamepadEventObj after any in-place conversion above; for D-pad input
        // it still holds the original key, because that conversion wrote to the separate hat
        // object.
        CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getMultipInstanceService(mBizId, CGHIDMonitorProtocol.class);
        if (cgHIDMonitorProtocol != null) {
            cgHIDMonitorProtocol.onGamepadEvent(cgGamepadEventObj);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Touches reach the engine as raw MotionEvents; no coordinate or action conversion happens
        // on this path.
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol && event != null) {
            cgStreamEnginPluginProtocol.onCustomTouchEvent(event);
        }

        CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getMultipInstanceService(mBizId, CGHIDMonitorProtocol.class);
        if (cgHIDMonitorProtocol != null && event != null) {
            cgHIDMonitorProtocol.onTouchEvent(CGHid.HID_TOUCH.getDesc(), event);
        }

        // The overlay follows the finger only when the cloud cursor is visible, the mouse is
        // unlocked and the touch-mode cursor option is on for this bizId; in every other case,
        // including a null event, it is hidden.
        if (null != event && mCursorIsShow && !mIsMouseCursorLocked && GameUtil.getIsShowMouseCursorInTouchMode(mBizId)) {
            setVisibility(mCursorImage, View.VISIBLE);
            resetCursorPosition((int) event.getRawX(), (int) event.getRawY());
        } else {
            setVisibility(mCursorImage, View.GONE);
        }
    }

    /**
     * Needs API 26 (O) for pointer capture; below that nothing is registered. mContainerLayout
     * must hold a live view, since it is dereferenced directly. Once the listener is set and
     * capture requested, mouse input arrives here rather than through onMouseEvent.
     */
    public void setOnCapturedPointerListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContainerLayout.get().setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                @Override
                public boolean onCapturedPointer(View view, MotionEvent event) {
                    CGPaaSListenerProtocol cgPaaSListenerProtocol =
                            ZennoRioService.getMultipInstanceService(mBizId,
                                    CGPaaSListenerProtocol.class);
                    if (null != cgPaaSListenerProtocol) {
                        // Each captured event is first reported raw to the PaaS listener under
                        // code 2702061.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("event", event);
                        cgPaaSListenerProtocol.onListener("", "onInfo",
                                String.valueOf(270),
                                "2702061", jsonObject);
                    }

                    CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                            ZennoRioService.getService(CGStreamEnginPluginProtocol.class);

                    if (null != cgStreamEnginPluginProtocol) {
                        // The event is built from raw values; event holds the button state until
                        // the action switch below replaces it.
                        CGMouseEventObj cgMouseEventObj = new CGMouseEventObj();
                        cgMouseEventObj.action = event.getAction();
                        cgMouseEventObj.event = event.getButtonState();
                        cgMouseEventObj.xValue = (int) event.getRawX();
                        cgMouseEventObj.yValue = (int) event.getRawY();
                        cgMouseEventObj.eventTimestamp = event.getEventTime();

                        LogUtil.e("MouseCursorLocked", "onCapturedPointer before action=" +
                                cgMouseEventObj.toString() + ",mCursorOffSetX=" + mCursorOffSetX
                                + ",mCursorOffsetY=" + mCursorOffsetY + ",mCursorLockedX" +
                                "=" + mCursorLockedX + ",mCursorLockedY=" + mCursorLockedY
                                + ",MotionEvent=" + event.toString());

                        //不处理MotionEvent.ACTION_DOWN 与 MotionEvent.ACTION_UP
                        if (MotionEvent.ACTION_DOWN == cgMouseEventObj.action
                                || MotionEvent.ACTION_UP == cgMouseEventObj.action) {
                            // Returning false leaves raw down and up unconsumed; presses and
                            // releases are handled through ACTION_BUTTON_PRESS and
                            // ACTION_BUTTON_RELEASE instead.
                            return false;
                        }

                        switch (cgMouseEventObj.action) {
                            // Moves keep their raw x/y here; handleMouseLockEvent later treats
                            // them as deltas while locked.
                            case MotionEvent.ACTION_HOVER_MOVE:
                            case MotionEvent.ACTION_MOVE:
                                cgMouseEventObj.event = CGJalriVioAdapter.MOUSE_MOVE;
                                cgMouseEventObj.action = CGJalriVioAdapter.CUSTOM_KEY_MOVE;
                                break;
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_BUTTON_PRESS:
                                if (cgMouseEventObj.event == 0) {
                                    cgMouseEventObj.event = MotionEvent.BUTTON_PRIMARY;
                                }
                                // The button comes from getActionButton; BACK is sent as the
                                // secondary button and a value equal to KEYCODE_MENU as the
                                // tertiary one before convertMouseKeycode, e.g. the right button 2
                                // becomes MOUSE_RBUTTON. The position is anchor plus offset, so
                                // the click lands where the virtual cursor is.
                                cgMouseEventObj.event = event.getActionButton();

                                if (MotionEvent.BUTTON_BACK == cgMouseEventObj.event) {
                                    cgMouseEventObj.event = MotionEvent.BUTTON_SECONDARY;
                                } else if (KeyEvent.KEYCODE_MENU == cgMouseEventObj.event) {
                                    cgMouseEventObj.event = MotionEvent.BUTTON_TERTIARY;
                                }

                                mLastButtonState = cgMouseEventObj.event;
                                cgMouseEventObj.event = convertMouseKeycode(cgMouseEventObj.event);
                                cgMouseEventObj.xValue = mCursorLockedX + mCursorOffSetX;
                                cgMouseEventObj.yValue = mCursorLockedY + mCursorOffsetY;
                                cgMouseEventObj.action = CUSTOM_KEY_DOWN;
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_BUTTON_RELEASE:
                                if (cgMouseEventObj.event == 0) {
                                    cgMouseEventObj.event = mLastButtonState;
                                }
                                cgMouseEventObj.event = event.getActionButton();
                                if (MotionEvent.BUTTON_BACK == cgMouseEventObj.event) {
                                    cgMouseEventObj.event = MotionEvent.BUTTON_SECONDARY;
                                } else if (KeyEvent.KEYCODE_MENU == cgMouseEventObj.event) {
                                    cgMouseEventObj.event = MotionEvent.BUTTON_TERTIARY;
                                }

                                cgMouseEventObj.event = convertMouseKeycode(cgMouseEventObj.event);
                                cgMouseEventObj.xValue = mCursorLockedX + mCursorOffSetX;
                                cgMouseEventObj.yValue = mCursorLockedY + mCursorOffsetY;
                                cgMouseEventObj.action = CUSTOM_KEY_UP;
                                break;
                            case MotionEvent.ACTION_SCROLL:
                                // Any positive vertical scroll counts as wheel up, zero or
                                // negative as wheel down; the int cast drops the fraction, so a
                                // scroll of 0.5 becomes 0 and is sent as wheel down.
                                cgMouseEventObj.event = (int) (1.0f *
                                        event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                                if (cgMouseEventObj.event > 0) {
                                    cgMouseEventObj.event = CGJalriVioAdapter.MOUSE_MWHEELUP;
                                } else {
                                    cgMouseEventObj.event = CGJalriVioAdapter.MOUSE_MWHEELDOWN;
                                }
                                //MotionEvent.ACTION_SCROLL暂用MOUSE_MOVE事件上报
                                cgMouseEventObj.action = CGJalriVioAdapter.MOUSE_MOVE;
                                // Because the action is MOUSE_MOVE rather than CUSTOM_KEY_MOVE,
                                // handleMouseLockEvent's switch leaves this position unchanged.
                                cgMouseEventObj.xValue = mCursorLockedX + mCursorOffSetX;
                                cgMouseEventObj.yValue = mCursorLockedY + mCursorOffsetY;
                                break;
                            default:
                                break;
                        }

                        // Lock handling runs before the engine call so the engine receives the
                        // anchor-plus-offset position rather than raw deltas.
                        handleMouseLockEvent(cgMouseEventObj);
                        cgStreamEnginPluginProtocol.onCustomMouseEvent(cgMouseEventObj);

                        // Overlay rule shared with the other mouse paths: shown only while the
                        // cloud cursor is visible and unlocked, and for mouseEnable sources only
                        // from API 24; otherwise hidden.
                        if (mCursorIsShow && !mIsMouseCursorLocked
                                && (!"mouseEnable".equals(cgMouseEventObj.source)
                                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                            setVisibility(mCursorImage, View.VISIBLE);
                            resetCursorPosition(cgMouseEventObj.xValue, cgMouseEventObj.yValue);
                        } else {
                            setVisibility(mCursorImage, View.GONE);
                        }

                        CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getMultipInstanceService(mBizId, CGHIDMonitorProtocol.class);
                        if (cgHIDMonitorProtocol != null) {
                            cgHIDMonitorProtocol.onMouseEvent(CGHid.HID_MOUSE.getDesc(), cgMouseEventObj);
                        }
                    }
                    // Every event except raw down and up is reported as consumed, even when the
                    // engine service is missing and nothing was sent.
                    return true;
                }
            });
            mContainerLayout.get().requestPointerCapture();
        }
    }

    /**
     * Sends the lock value both as a monitor report and as a 2702060 broadcast at level onInfo, on
     * every lock message, including ones that do not change the state.
     */
    private void sendMouseLockedEvent(boolean isMouseCursorLocked) {
        String value = isMouseCursorLocked ? "2" : "1"; //2代表锁定 1代表解锁
        Map<String, Object> eventArgs = new HashMap<>();
        eventArgs.put("level", "onInfo");
        CGGameEventUtil.reportMonitorEvent("10", "event", "broadCast",
                String.valueOf(270), null, "2702060",
                value, eventArgs, mBizId);
        ZennoRioSDK.sendACGGameEventBroadcast(mBizId, 270,
                "2702060", value, eventArgs);
    }

    /**
     * Locks only when the JSON has both keys with clipped > 0 and visible == 0; e.g.
     * {"clipped":1,"visible":0} locks, while {"clipped":1,"visible":1}, a missing key or
     * unparsable text unlocks.
     */
    private void setMouseLockedStatus(String value) {
        LogUtil.e(TAG, "setMouseLockedStatus,lockedInfo=" + value);

        boolean isMouseCursorLocked = false;
        try {
            JSONObject jsonObject = JSON.parseObject(value);
            //云游戏服务端数据
            if (jsonObject != null && jsonObject.containsKey("clipped") &&
                    jsonObject.containsKey("visible")) {
                Integer clipped = jsonObject.getInteger("clipped");
                Integer visible = jsonObject.getInteger("visible");
                isMouseCursorLocked = (clipped != null && clipped > 0) &&
                        (visible != null && visible == 0);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "mouse lock info parse JSONException");
        }

        // The broadcast goes out before the API and container checks, so listeners hear the state
        // even below API 26, where nothing else changes.
        sendMouseLockedEvent(isMouseCursorLocked);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || mContainerLayout == null
                || mContainerLayout.get() == null) {
            LogUtil.e(TAG, "sdk version is not support cursor lock! ");
            return;
        }

        // Locking hides the overlay cursor and unlocking allows it again.
        if (isMouseCursorLocked) {
            mIsMouseCursorLocked = true;
            mCursorIsShow = false;
        } else {
            mIsMouseCursorLocked = false;
            mCursorIsShow = true;
        }

        // The container is made focusable once, with a fully transparent drawable for the focused
        // state so focusing it draws nothing visible.
        if (!mContainerLayout.get().isFocusable()) {
            mContainerLayout.get().setFocusable(true);

            StateListDrawable stateListDrawable = new StateListDrawable();
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00000000"));
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, colorDrawable);
            mContainerLayout.get().setBackground(stateListDrawable);
        }

        // Locking installs the capture listener; unlocking releases capture, swaps in a listener
        // that consumes nothing, and zeroes all anchor and offset state so the next lock starts
        // fresh.
        if (mIsMouseCursorLocked) {
            setOnCapturedPointerListener();
        } else {
            mContainerLayout.get().releasePointerCapture();
            mContainerLayout.get().setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                @Override
                public boolean onCapturedPointer(View view, MotionEvent motionEvent) {
                    return false;
                }
            });

            //解锁还原状态
            mMouseCursorLatestX = 0;
            mMouseCursorLatestY = 0;
            mCursorLockedX = 0;
            mCursorLockedY = 0;
            mCursorOffSetX = 0;
            mCursorOffsetY = 0;
        }
    }

    /**
     * Expects actions already converted to CUSTOM_KEY codes. Locked: presses and releases move to
     * anchor plus offset, and moves add their scaled delta to the offset; e.g. anchor (500, 300),
     * sensitivity 1.5 and delta (10, -4) give offset (15, -6) and a sent position of (515, 294).
     * Unlocked: the event's position becomes the new anchor. Other actions pass untouched.
     */
    private void handleMouseLockEvent(CGMouseEventObj cgMouseEventObj) {
        if (mIsMouseCursorLocked) {
            switch (cgMouseEventObj.action) {
                case CUSTOM_KEY_DOWN:
                case CUSTOM_KEY_UP:
                    mMouseCursorLatestX = cgMouseEventObj.xValue;
                    mMouseCursorLatestY = cgMouseEventObj.yValue;
                    cgMouseEventObj.xValue = mCursorLockedX + mCursorOffSetX;
                    cgMouseEventObj.yValue = mCursorLockedY + mCursorOffsetY;
                    break;
                case CUSTOM_KEY_MOVE:
                    //相对坐标
                    int dx = cgMouseEventObj.xValue;
                    int dy = cgMouseEventObj.yValue;
                    LogUtil.e("RelativeCoordinates", "dx=" + dx + ",dy=" + dy + ",mouseSensitivity："
                            + mouseSensitivity);

                    // The int cast truncates toward zero, so with sensitivity 0.5 a delta of 1
                    // becomes 0 and leaves the offset unchanged.
                    dx = (int) (dx * mouseSensitivity);
                    dy = (int) (dy * mouseSensitivity);

                    if (dy != 0 || dx != 0) {
                        mCursorOffSetX = mCursorOffSetX + dx;
                        mCursorOffsetY = mCursorOffsetY + dy;
                    }

                    mMouseCursorLatestX = cgMouseEventObj.xValue;
                    mMouseCursorLatestY = cgMouseEventObj.yValue;

                    //相对坐标根据光标锁定时的位置偏移求得最新的位置
                    cgMouseEventObj.xValue = mCursorLockedX + mCursorOffSetX;
                    cgMouseEventObj.yValue = mCursorLockedY + mCursorOffsetY;
                    break;
                default:
                    break;
            }
        } else {
            // Only this unlocked branch sets the anchor, and unlocking zeroes it, so after an
            // unlock the anchor becomes the first position seen.
            mCursorLockedX = cgMouseEventObj.xValue;
            mCursorLockedY = cgMouseEventObj.yValue;
        }
        LogUtil.e("MouseCursorLocked", "onCapturedPointer action=" + cgMouseEventObj.action
                + ",mIsMouseCursorLocked:" + mIsMouseCursorLocked + ",xValue="
                + cgMouseEventObj.xValue + ",yValue=" + cgMouseEventObj.yValue +
                ",event=" + cgMouseEventObj.event + ",source=" + cgMouseEventObj.source
                + ",mCursorOffSetX=" + mCursorOffSetX + ",mCursorOffsetY=" + mCursorOffsetY
                + ",mCursorLockedX" +
                "=" + mCursorLockedX + ",mCursorLockedY=" + mCursorLockedY);
    }

    @Override
    public void onMouseEvent(CGMouseEventObj cgMouseEventObj) {
        // While locked the event is discarded and capture is requested again through
        // setOnCapturedPointerListener.
        if (mIsMouseCursorLocked) {
            setOnCapturedPointerListener();
            return;
        }

        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);

        if (null != cgStreamEnginPluginProtocol && cgMouseEventObj != null) {
            LogUtil.e(TAG, "onMouseEvent: action=" + cgMouseEventObj.action
                    + ",xValue=" + cgMouseEventObj.xValue
                    + ",yValue=" + cgMouseEventObj.yValue);

            //SCROLL使用MOUSE_MOVE事件上报
            if (cgMouseEventObj.action == MotionEvent.ACTION_SCROLL) {
                if (cgMouseEventObj.event > 0) {
                    cgMouseEventObj.event = MOUSE_MWHEELUP;
                } else {
                    cgMouseEventObj.event = MOUSE_MWHEELDOWN;
                }
                cgMouseEventObj.action = MOUSE_MOVE;
            } else if (cgMouseEventObj.action == MotionEvent.ACTION_DOWN) {
                cgMouseEventObj.event = convertMouseKeycode(cgMouseEventObj.event);
                cgMouseEventObj.action = CUSTOM_KEY_DOWN;
            } else if (cgMouseEventObj.action == MotionEvent.ACTION_HOVER_MOVE
                    || cgMouseEventObj.action == MotionEvent.ACTION_MOVE) {
                cgMouseEventObj.event = MOUSE_MOVE;
                cgMouseEventObj.action = CUSTOM_KEY_MOVE;
            } else if (cgMouseEventObj.action == MotionEvent.ACTION_UP) {
                cgMouseEventObj.event = convertMouseKeycode(cgMouseEventObj.event);
                cgMouseEventObj.action = CUSTOM_KEY_UP;
            }
            // While unlocked this only records the position as the future lock anchor.
            handleMouseLockEvent(cgMouseEventObj);
            cgStreamEnginPluginProtocol.onCustomMouseEvent(cgMouseEventObj);
            // The overlay moves to the position actually sent, after lock handling, and only under
            // the same visible, unlocked and source rule as the captured path.
            if (mCursorIsShow && !mIsMouseCursorLocked
                    && (!"mouseEnable".equals(cgMouseEventObj.source)
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                setVisibility(mCursorImage, View.VISIBLE);
                resetCursorPosition(cgMouseEventObj.xValue, cgMouseEventObj.yValue);
            } else {
                setVisibility(mCursorImage, View.GONE);
            }

            CGHIDMonitorProtocol cgHIDMonitorProtocol =
                    ZennoRioService.getMultipInstanceService(mBizId, CGHIDMonitorProtocol.class);
            if (cgHIDMonitorProtocol != null) {
                cgHIDMonitorProtocol.onMouseEvent(CGHid.HID_MOUSE.getDesc(), cgMouseEventObj);
            }
        } else {
            LogUtil.e(TAG, "onMouseEvent cgMouseEventObj is null or cgStreamEnginePluginProtocol is null");
        }
    }

    /**
     * The key is first looked up in the key map as a gamepad-style event; a mapped key is replaced
     * entirely by its targets, and neither the engine nor the HID monitor sees the original.
     */
    @Override
    public void onKeyBoardEvent(CGKeyboardEventObj cgKeyboardEventObj) {
        if (cgKeyboardEventObj != null) {
            CGCustomGamepadEventObj cgCustomGamepadEventObj = new CGCustomGamepadEventObj();
            cgCustomGamepadEventObj.event = cgKeyboardEventObj.keyCode;
            cgCustomGamepadEventObj.action = cgKeyboardEventObj.action;
            cgCustomGamepadEventObj.eventTimestamp = cgKeyboardEventObj.eventTimestamp;
            if (dealMappingEvent(cgCustomGamepadEventObj)) {
                return;
            }
            CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                    ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
            if (null != cgStreamEnginPluginProtocol) {
                cgStreamEnginPluginProtocol.onKeyBoardEvent(cgKeyboardEventObj);
            }

            CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getMultipInstanceService(mBizId, CGHIDMonitorProtocol.class);
            if (cgHIDMonitorProtocol != null) {
                cgHIDMonitorProtocol.onKeyBoardEvent(CGHid.HID_KEYBOARD.getDesc(),
                        cgKeyboardEventObj.keyCode, cgKeyboardEventObj.action);
            }
        }
    }

    /**
     * Same mapping-first flow as onKeyBoardEvent for callers passing the key fields separately; a
     * keyboard event object is built only when the engine is available.
     */
    @Override
    public void onCustomKeyBoardEvent(int event, int action, long eventTimestamp) {
        CGCustomGamepadEventObj cgCustomGamepadEventObj = new CGCustomGamepadEventObj();
        cgCustomGamepadEventObj.event = event;
        cgCustomGamepadEventObj.action = action;
        cgCustomGamepadEventObj.eventTimestamp = eventTimestamp;
        if (dealMappingEvent(cgCustomGamepadEventObj)) {
            return;
        }
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            CGKeyboardEventObj cgKeyboardEventObj = new CGKeyboardEventObj();
            cgKeyboardEventObj.action = action;
            cgKeyboardEventObj.keyCode = event;
            cgKeyboardEventObj.eventTimestamp = eventTimestamp;
            cgStreamEnginPluginProtocol.onKeyBoardEvent(cgKeyboardEventObj);
        }

        CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getMultipInstanceService(mBizId, CGHIDMonitorProtocol.class);
        if (cgHIDMonitorProtocol != null) {
            cgHIDMonitorProtocol.onKeyBoardEvent(CGHid.HID_KEYBOARD.getDesc(), event, action);
        }
    }

    /**
     * Differs from onMouseEvent: no lock check and no anchor/offset handling, button press and
     * release are accepted alongside down and up, and wheel codes already in event survive a move.
     * The HID monitor is told before the overlay is updated.
     */
    @Override
    public void onCustomMouseEvent(CGMouseEventObj cgMouseEventObj) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);

        if (null != cgStreamEnginPluginProtocol && cgMouseEventObj != null) {
            LogUtil.e(TAG, "onCustomMouseEvent before : action=" + cgMouseEventObj.action
                    + ",xValue=" + cgMouseEventObj.xValue + ",yValue=" + cgMouseEventObj.yValue);

            if ((cgMouseEventObj.action == MotionEvent.ACTION_BUTTON_PRESS)
                    || cgMouseEventObj.action == MotionEvent.ACTION_DOWN) {
                cgMouseEventObj.event = convertMouseKeycode(cgMouseEventObj.event);
                cgMouseEventObj.action = CUSTOM_KEY_DOWN;
            } else if ((cgMouseEventObj.action == MotionEvent.ACTION_HOVER_MOVE)
                    || cgMouseEventObj.action == MotionEvent.ACTION_MOVE) {
                // Keeps MOUSE_MWHEELUP/MOUSE_MWHEELDOWN so a caller can send wheel input as a
                // move; any other value becomes MOUSE_MOVE.
                if (cgMouseEventObj.event != MOUSE_MWHEELUP && cgMouseEventObj.event != MOUSE_MWHEELDOWN) {
                    cgMouseEventObj.event = MOUSE_MOVE;
                }
                cgMouseEventObj.action = CUSTOM_KEY_MOVE;
            } else if ((cgMouseEventObj.action == MotionEvent.ACTION_UP)
                    || (cgMouseEventObj.action == MotionEvent.ACTION_BUTTON_RELEASE)) {
                cgMouseEventObj.event = convertMouseKeycode(cgMouseEventObj.event);
                cgMouseEventObj.action = CUSTOM_KEY_UP;
            }
            cgStreamEnginPluginProtocol.onCustomMouseEvent(cgMouseEventObj);
            CGHIDMonitorProtocol cgHIDMonitorProtocol = ZennoRioService.getMultipInstanceService(mBizId, CGHIDMonitorProtocol.class);
            if (cgHIDMonitorProtocol != null) {
                cgHIDMonitorProtocol.onMouseEvent(CGHid.HID_MOUSE.getDesc(), cgMouseEventObj);
            }

            if (mCursorIsShow && !mIsMouseCursorLocked
                    && (!"mouseEnable".equals(cgMouseEventObj.source)
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                setVisibility(mCursorImage, View.VISIBLE);
                resetCursorPosition(cgMouseEventObj.xValue, cgMouseEventObj.yValue);
            } else {
                setVisibility(mCursorImage, View.GONE);
            }
        } else {
            LogUtil.e(TAG, "onCustomMouseEvent cgMouseEventObj is null or " +
                    "cgStreamEnginePluginProtocol is null");
        }
    }

    @Override
    public void setReceiveDateTime(Context context, int i) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.setReceiveDateTime(context, i);
        }
    }

    @Override
    public void setVideoScreen(Context context, int i) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.setVideoScreen(context, i);
        }
    }

    /**
     * With the channel enabled for this bizId the payload is wrapped as
     * {"cgcmd":"c2s","data":<Base64>}, the counterpart of the s2c unwrapping in onGameData. If
     * wrapping throws, the original bytes are sent unchanged.
     */
    @Override
    public void sendDataToGame(byte[] bytes, long l) {
        if (ZennoRioSDK.isChannelEnable(mBizId)) {
            try {
                // 数据base64编码
                String dataStr = Base64.encodeToString(bytes, Base64.DEFAULT);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cgcmd", "c2s");
                jsonObject.put("data", dataStr);
                // The JSON text is plain ASCII here (keys and Base64), so the default charset used
                // by getBytes does not change the bytes.
                bytes = jsonObject.toJSONString().getBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.sendDataToGame(bytes, l);
        }
    }

    /**
     * This overload never applies the channel wrapping.
     */
    @Override
    public void sendDataToGame(byte[] bytes, HashMap<String, Object> hashMap) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.sendDataToGame(bytes, hashMap);
        }
    }

    @Override
    public void setAudioMute(Context context, boolean b) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.setAudioMute(context, b);
        }
    }

    @Override
    public void setVolume(int i) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.setVolume(i);
        }
    }

    @Override
    public void setFrameInterval(long l) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        LogUtil.d(TAG, "setFrameInterval(" + l + "), cgStreamEnginPluginProtocol: " +
                (cgStreamEnginPluginProtocol == null));
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.setFrameInterval(l);
        }
    }

    /**
     * -1 signals that the engine service is missing.
     */
    @Override
    public int getVolume() {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            return cgStreamEnginPluginProtocol.getVolume();
        }
        return -1;
    }

    @Override
    public void sendSensorData(int i, int i1, int i2, int i3) {

    }

    @Override
    public void onGamePadAxis(CGCustomGamepadEventObj cgCustomGamepadEventObj) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.onGamePadAxis(cgCustomGamepadEventObj);
        }
    }

    @Override
    public void resetGamePadInfo(int playerIndex) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        LogUtil.d(TAG, "resetGamePadInfo playerIndex : " + playerIndex);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.resetGamePadInfo(playerIndex);
        }
    }

    @Override
    public void onceKeepAlive() {

        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.onceKeepAlive();
        }
    }

    /**
     * Only cancels pending Handler messages (keyboard reset, lock change); engine, lock and cursor
     * state stay as they are.
     */
    @Override
    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int request, String[] strings, int[] results) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.onRequestPermissionsResult(request, strings, results);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean b, Configuration configuration) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.onPictureInPictureModeChanged(b, configuration);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean b, Configuration configuration) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.onMultiWindowModeChanged(b, configuration);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void enableRemoteLog(String[] strings) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.enableRemoteLog(strings);
        }
    }

    /**
     * Wraps a remote-log result with the TYPE_REMOTE_LOG notify type and status 100 and hands it
     * to the PaaS listener as a JSON string under 2703010.
     */
    public void sendRemoteLog(String result) {
        CGPaaSListenerProtocol cgPaaSListenerProtocol =
                ZennoRioService.getMultipInstanceService(mBizId,
                        CGPaaSListenerProtocol.class);
        if (null != cgPaaSListenerProtocol) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notifyType", CGRemoteBusNotifyType.TYPE_REMOTE_LOG.getDesc());
            jsonObject.put("status", 100);
            jsonObject.put("message", result);
            cgPaaSListenerProtocol.onListener("", "onInfo", "270", "2703010", jsonObject.toJSONString());
        }
    }

    /**
     * Non-string payloads are ignored; a string is broadcast under 403011, and the timeout variant
     * below uses 403012.
     */
    public void onSendGameDataAck(Object retInfo) {
        if (!(retInfo instanceof String)) {
            return;
        }
        ZennoRioSDK.sendACGGameEventBroadcast(mBizId,
                40,
                "403011", (String) retInfo);
    }

    public void onSendGameDataAckTimeout(Object retInfo) {
        if (!(retInfo instanceof String)) {
            return;
        }
        ZennoRioSDK.sendACGGameEventBroadcast(mBizId,
                40,
                "403012", (String) retInfo);
    }

    @Override
    public void disableRemoteLog() {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.disableRemoteLog();
        }
    }

    @Override
    public void remoteBusUploadPicture(String s, boolean b) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.remoteBusUploadPicture(s, b);
        }
    }

    @Override
    public void remoteBusStopUploadPicture() {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.remoteBusStopUploadPicture();
        }
    }

    @Override
    public void remoteBusSetDownloadPicturePath(boolean b) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.remoteBusSetDownloadPicturePath(b);
        }
    }

    @Override
    public void remoteBusDownloadVideo(String s, boolean b, String s1) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.remoteBusDownloadVideo(s, b, s1);
        }
    }

    @Override
    public void remoteBusStopDownloadVideo() {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.remoteBusStopDownloadVideo();
        }
    }

    @Override
    public void notifyActionResult(CGNotifyActionResultParams cgNotifyActionResultParams) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.notifyActionResult(cgNotifyActionResultParams);
        }
    }

    /**
     * Only mode-switch configs are cached, so the client-info config that resetSoftKeyboardHeight
     * sends through here does not replace the cached mode. Every config, cached or not, still goes
     * to the engine.
     */
    @Override
    public void remoteBusSetInput(CGInputConfig cgInputConfig) {
        if (cgInputConfig != null &&
                cgInputConfig.what == CGInputConfig.ImeModeType.MSG_IME_MODE_SWITCH) {
            mCGInputConfig = cgInputConfig;
        }
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.remoteBusSetInput(cgInputConfig);
        }
    }

    @Override
    public void timeFlow(boolean b, String s, String s1) {
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (null != cgStreamEnginPluginProtocol) {
            cgStreamEnginPluginProtocol.timeFlow(b, s, s1);
        }
    }

    /**
     * L2 and R2 become LT and RT axis events valued 255 for action 0 and 0 otherwise; RT carries
     * the value in yValue and LT in xValue. Other keys pass through unchanged.
     */
    private void convertStickLTRT(CGCustomGamepadEventObj cgGamepadEventObj) {
        if (cgGamepadEventObj == null) {
            return;
        }
        if (KeyEvent.KEYCODE_BUTTON_R2 == cgGamepadEventObj.event) {
            cgGamepadEventObj.event = CGJalriVioAdapter.AXIS_RT;
            cgGamepadEventObj.xValue = 0;
            cgGamepadEventObj.yValue = cgGamepadEventObj.action == 0 ? 255 : 0;
        } else if (KeyEvent.KEYCODE_BUTTON_L2 == cgGamepadEventObj.event) {
            cgGamepadEventObj.event = CGJalriVioAdapter.AXIS_LT;
            cgGamepadEventObj.xValue = cgGamepadEventObj.action == 0 ? 255 : 0;
            cgGamepadEventObj.yValue = 0;
        }
    }

    //上下左右转换成摇杆方向
    private CGCustomGamepadEventObj convertGamePadHatButton(CGCustomGamepadEventObj cgGamepadEventObj) {

        // One object holds the hat state across calls, so a caller must not keep or change the
        // returned reference.
        if (mGamePadHatEvent == null) {
            mGamePadHatEvent = new CGCustomGamepadEventObj();
        }

        mGamePadHatEvent.playerIndex = cgGamepadEventObj.playerIndex;
        mGamePadHatEvent.source = cgGamepadEventObj.source;
        mGamePadHatEvent.action = cgGamepadEventObj.action;
        mGamePadHatEvent.eventTimestamp = cgGamepadEventObj.eventTimestamp;
        mGamePadHatEvent.event = AXIS_HAT;

        // A press moves an axis only from 0, and a release returns it to 0 only from the direction
        // pressed. E.g. press UP (y 0 to -1), press RIGHT (x 0 to 1, a diagonal), release UP (y
        // back to 0) leaves (1, 0); pressing DOWN while UP is held changes nothing.
        if (mGamePadHatEvent.action == 0) {
            if (cgGamepadEventObj.event == KeyEvent.KEYCODE_DPAD_UP) {       //上
                if (mGamePadHatEvent.yValue == 0) {
                    mGamePadHatEvent.yValue--;
                }
            } else if (cgGamepadEventObj.event == KeyEvent.KEYCODE_DPAD_DOWN) {   //下
                if (mGamePadHatEvent.yValue == 0) {
                    mGamePadHatEvent.yValue++;
                }
            } else if (cgGamepadEventObj.event == KeyEvent.KEYCODE_DPAD_LEFT) {   //左
                if (mGamePadHatEvent.xValue == 0) {
                    mGamePadHatEvent.xValue--;
                }
            } else if (cgGamepadEventObj.event == KeyEvent.KEYCODE_DPAD_RIGHT) {  //右
                if (mGamePadHatEvent.xValue == 0) {
                    mGamePadHatEvent.xValue++;
                }
            }
        } else if (mGamePadHatEvent.action == 1) {
            if (cgGamepadEventObj.event == KeyEvent.KEYCODE_DPAD_UP) {       //上
                if (mGamePadHatEvent.yValue == -1) {
                    mGamePadHatEvent.yValue++;
                }
            } else if (cgGamepadEventObj.event == KeyEvent.KEYCODE_DPAD_DOWN) {   //下
                if (mGamePadHatEvent.yValue == 1) {
                    mGamePadHatEvent.yValue--;
                }
            } else if (cgGamepadEventObj.event == KeyEvent.KEYCODE_DPAD_LEFT) {   //左
                if (mGamePadHatEvent.xValue == -1) {
                    mGamePadHatEvent.xValue++;
                }
            } else if (cgGamepadEventObj.event == KeyEvent.KEYCODE_DPAD_RIGHT) {  //右
                if (mGamePadHatEvent.xValue == 1) {
                    mGamePadHatEvent.xValue--;
                }
            }
        }

        LogUtil.e(TAG, "convertGamePadHatButton after : " + mGamePadHatEvent.toString());
        return mGamePadHatEvent;
    }

    /**
     * ISV回调--游戏启动出错
     */
    public void startGameError(int code, String msg) {
        LogUtil.e(TAG, "startGameError code：" + code + "  error：" + msg
                + " bizId=" + mBizId);
        // Pending keyboard and lock messages are cancelled first so they cannot act after the
        // failure; the error is then logged to JS and posted as the game error.
        mHandler.removeCallbacksAndMessages(null);
        CGGameEventUtil.updateGlobalNetworkAccessAction(mBizId);
        Map<String, Object> eventArg = new HashMap<>();
        eventArg.put("code", String.valueOf(code));
        eventArg.put("value", msg);
        eventArg.put("event", "isvCallback");
        JSBridgeUtil.postJsLogToJS(mBizId, "running", "isv", eventArg);
        JSBridgeUtil.postISVOnGameError(mBizId, code, msg);
    }

    /**
     * These three codes go to JS as game info instead of to the monitor.
     */
    private boolean isJSDealCode(int code) {
        return 6042 == code
                || 6080 == code
                || 6130 == code;
    }

    /**
     * Unlike startGameInfo's fallback branch, code stays an int here and the monitor type is
     * business rather than technology; an empty event name is left out of the map.
     */
    private Map<String, Object> getGameInfoArgsMap(String eventName, int code, String msg) {
        Map<String, Object> eventArg = new HashMap<>(4);
        if (!TextUtils.isEmpty(eventName)) {
            eventArg.put("event", eventName);
        }
        eventArg.put("value", msg);
        eventArg.put("code", code);
        eventArg.put(CGMonitorType.getMonitorTypeKey(), CGMonitorType.BUSINESS_MONITOR.getDesc());
        return eventArg;
    }

    /**
     * ISV回调--游戏启动状态信息
     */
    public void startGameInfo(int code, String msg) {
        // Each code reaches exactly one branch; codes not listed fall through to the last branch
        // as a generic technology-monitor report.
        LogUtil.e(TAG, "startGameInfo code:" + code + "  msg:" + msg + " bizId=" + mBizId);
        if (isJSDealCode(code)) {
            Map<String, Object> eventArg = new HashMap<>();
            eventArg.put("code", String.valueOf(code));
            eventArg.put("value", msg);
            eventArg.put(CGMonitorType.getMonitorTypeKey(), CGMonitorType.TECHNOLOGY_MONITOR.getDesc());
            JSBridgeUtil.postISVOnGameInfo(mBizId, code, msg);
        } else if (6194 == code) {
            firstUiDisplayedEvent(code, msg, mBizId);
        } else if (6090 == code) {
            LogUtil.e(TAG, "首帧解码时间--毫秒 :" + msg);
            Map<String, Object> eventArg = getGameInfoArgsMap("firstFrameDecoded", code, msg);
            JSBridgeUtil.postJsLogToJS(mBizId, "start", "isv", eventArg);
        } else if (6092 == code) {
            // The message is wrapped as a one-entry map under value for the HID monitor's interval
            // report; nothing is sent when that service is missing.
            CGHIDMonitorProtocol cgHIDMonitorProtocol =
                    ZennoRioService.getMultipInstanceService(mBizId, CGHIDMonitorProtocol.class);
            if (cgHIDMonitorProtocol != null) {
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("value", msg);
                cgHIDMonitorProtocol.onIntervalReportData(dataMap);
            }
        } else if (6094 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(mBizId,
                    270,
                    "2702010",
                    "收到首个音频帧");
        } else if (6096 == code) {
            LogUtil.e(TAG, "出现音画不同步:" + msg);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null,
                    null, null, null, getGameInfoArgsMap("videoAndAudioOutOfSync", code, msg),
                    mBizId);
        } else if (6077 == code) {
            // Input-method requests: an empty message opens the default input; otherwise JSON
            // state "1" broadcasts 2702020 with its text and shows input with the whole message,
            // state "0" broadcasts 2702021 and hides it, and any other state or a parse error is
            // only logged.
            LogUtil.e(TAG, "inputMSg 输入法消息:" + msg);
            if (TextUtils.isEmpty(msg)) {
                ZennoRioSDK.sendACGGameEventBroadcast(mBizId,
                        270,
                        "2702020", "");
                showInput("");
            } else {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(msg);
                    if (jsonObject != null && jsonObject.containsKey("state")) {
                        String state = jsonObject.getString("state");
                        if ("1".equals(state)) {
                            String text = jsonObject.getString("text");
                            ZennoRioSDK.sendACGGameEventBroadcast(mBizId,
                                    270,
                                    "2702020"
                                    , text == null ? "" : text);
                            showInput(msg);
                        } else if ("0".equals(state)) {
                            String text = jsonObject.getString("text");
                            ZennoRioSDK.sendACGGameEventBroadcast(mBizId,
                                    270,
                                    "2702021"
                                    , text == null ? "" : text);
                            hideInput();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }

        } else if (6079 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(mBizId,
                    270,
                    "2702030",
                    msg);
        } else if (6111 == code) {
            LogUtil.e(TAG, "服务端启动时间--毫秒:" + msg);
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null,
                    null, null, null, getGameInfoArgsMap("serverLaunchTimeReceived", code, msg),
                    mBizId);
        } else if (6112 == code) {
            LogUtil.e(TAG, "服务端启动分辨率:" + msg);
            Map<String, Object> eventArg = getGameInfoArgsMap("serverLaunchResolution", code, msg);
            CGGameEventUtil.putCGReportExtraInfo("10", "realResolution", msg, mBizId);
            CGGameEventUtil.reportMonitorChainGamingEvent("running",
                    "isv", null, null, null,
                    null, eventArg, mBizId);
        } else if (6050 == code) {
            ZennoRioSDK.sendACGGameEventBroadcast(mBizId,
                    280,
                    "2801080", msg);
        } else if (MSG_MOUSE_CURSOR_LOCKED == code) {
            //通知鼠标是否锁定
            Message message = Message.obtain();
            // Routed through the Handler so the lock change and its view calls run on the main
            // thread.
            message.what = MSG_MOUSE_CURSOR_LOCKED;
            message.obj = msg;
            mHandler.sendMessage(message);
        } else if (10001 == code) {
            //无需处理
        } else if (10002 == code) {
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null,
                    null, null, null, getGameInfoArgsMap("gameExperience", code, msg),
                    mBizId);
        } else if (10003 == code) {
            //通知当前带宽
            JSONObject jsonObject = JSON.parseObject(msg);
            // Published to the JS core as 403051 only when the message is JSON containing
            // downloadBitrate; anything else is just logged.
            if (jsonObject != null && jsonObject.containsKey("downloadBitrate")) {
                CGJSCoreProtocol cgjsCoreProtocol = ZennoRioService.getMultipInstanceService(mBizId, CGJSCoreProtocol.class);
                if (cgjsCoreProtocol != null) {
                    cgjsCoreProtocol.publicEvent("403051", jsonObject.toString());
                } else {
                    LogUtil.e(TAG, "cgjsCoreProtocol is null");
                }

            } else {
                LogUtil.e(TAG, "code 10003, msg illegal parameter");
            }
        } else {
            Map<String, Object> eventArg = new HashMap<>();
            eventArg.put("code", String.valueOf(code));
            eventArg.put("value", msg);
            eventArg.put(CGMonitorType.getMonitorTypeKey(), CGMonitorType.TECHNOLOGY_MONITOR.getDesc());
            // 6920 is reported under the event name connectStep, every other code here under
            // isvGameInfoCallback.
            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv",
                    code == 6920
                            ? "connectStep" : ISV_GAME_INFO_CALLBACK, null, null, null, eventArg, mBizId);
        }
    }

    /**
     * Builds input properties from msg, or a default with aInputType 1 for an empty message, then
     * lets the cached or game-core input config override inputType. A pending keyboard-height
     * reset is cancelled first so at most one stays queued.
     */
    private void showInput(String msg) {
        CGGameCoreProtocol cgGameCoreProtocol =
                ZennoRioService.getMultipInstanceService(mBizId, CGGameCoreProtocol.class);

        CGInputProperties inputProperties;
        if (!TextUtils.isEmpty(msg)) {
            inputProperties = JSON.parseObject(msg, CGInputProperties.class);
        } else {
            inputProperties = new CGInputProperties();
            inputProperties.aInputType = 1;
        }
        // The lazily fetched config is cached, so later calls reuse it even if the game core's
        // config changes.
        if (mCGInputConfig == null && cgGameCoreProtocol != null) {
            mCGInputConfig = cgGameCoreProtocol.getInputConfig();
        }

        if (mCGInputConfig != null) {
            inputProperties.inputType = mCGInputConfig.mInputType;
        }

        LogUtil.d(TAG, CGImeManager.TAG + " showInput mInputType=" + inputProperties.inputType +
                " msg" + msg);

        mHandler.removeMessages(MSG_RESET_SOFTKEYBOARD_HEIGHT);

        // local_insert_inner shows the keyboard through the game core and resets the height at
        // once; every other type is broadcast as 2702022 and gets a reset 300 ms later, except
        // local mode with no positive fixed height and automatic offset off, which gets none.
        if ("local_insert_inner".equals(inputProperties.inputType)) {
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.showKeyboard(inputProperties);
                resetSoftKeyboardHeight();
            } else {
                LogUtil.e(TAG, "showInput error, CGGameCoreProtocol is null");
            }
        } else {
            CGGameEventUtil.sendACGGameEventBroadcast(mBizId, "onInfo",
                    String.valueOf(270), "2702022",
                    JSON.toJSON(inputProperties));
            //1、非local 手动输入；
            //2、只有local-insert-inner 和 local 手动传输才需要 reset 输入法高度
            if ("local".equals(inputProperties.inputType)
                    && mCGInputConfig != null
                    && mCGInputConfig.mKeyboardHeight <= 0
                    && !mCGInputConfig.mAutoGetOffsetByLocal) {
                LogUtil.d(TAG, "showInput local 模式，不自动获取输入法");
            } else {
                // A later showInput cancels this pending message before deciding again, so only
                // the newest request's reset runs.
                Message message = mHandler.obtainMessage(MSG_RESET_SOFTKEYBOARD_HEIGHT);
                mHandler.sendMessageDelayed(message, 300);
            }
        }
    }

    /**
     * Hides input only when the shared CGImeManager reports it as showing.
     */
    private void hideInput() {
        if (CGImeManager.getInstance().isShowingInput()) {
            CGImeManager.getInstance().hideInput();
        }
    }

    /**
     * A positive cached keyboard height is sent to the engine as a client-info config; otherwise
     * CGImeManager measures the soft keyboard from the Activity, which is skipped when the context
     * is gone or is not an Activity.
     */
    public void resetSoftKeyboardHeight() {
        LogUtil.e(TAG, "resetSoftKeyboardHeight, mCGInputConfig:" + mCGInputConfig);
        if (mCGInputConfig != null && mCGInputConfig.mKeyboardHeight > 0) {
            CGInputConfig inputConfig = new CGInputConfig();
            inputConfig.what = CGInputConfig.ImeModeType.MSG_IME_CLIENT_INFO;
            inputConfig.mKeyboardHeight = mCGInputConfig.mKeyboardHeight;
            remoteBusSetInput(inputConfig);
        } else {
            if (mContext != null && mContext.get() != null && mContext.get() instanceof Activity) {
                CGImeManager.getInstance().setBizId(mBizId).
                        resetSofkeyboardHeight(mContext.get());
            }
        }
    }

    /**
     * ISV回调--服务端首帧返回
     */
    public void startGameScreen() {
        LogUtil.e(TAG, "startGameScreen");
        // Same handling as info code 6194, with an empty message.
        firstUiDisplayedEvent(6194, "", mBizId);
    }

    /**
     * Posts client resolution, msg and the time since the last connect start to JS; e.g. a connect
     * at T and first screen at T + 2300 ms reports 2300. It then passes the game core's current
     * input config through remoteBusSetInput, which also caches it when it is a mode switch.
     */
    private void firstUiDisplayedEvent(int event, String msg, String bizId) {
        LogUtil.e(TAG, "firstUiDisplayedEvent bizId=" + mBizId + " code = " + event);
        JSBridgeUtil.postISVOnGameScreen(ClientResolutionUtil.clientResolution, msg,
                System.currentTimeMillis() - mStartConnectTime, bizId);
        CGGameCoreProtocol cgGameCoreProtocol =
                ZennoRioService.getMultipInstanceService(mBizId, CGGameCoreProtocol.class);
        if (cgGameCoreProtocol != null) {
            CGInputConfig inputConfig = cgGameCoreProtocol.getInputConfig();
            if (inputConfig != null) {
                LogUtil.e(TAG, "firstUiDisplayedEvent bizId=" + mBizId + " reset inputType = " +
                        inputConfig);
                remoteBusSetInput(inputConfig);
            }
        }
    }

    /**
     * ISV回调--视频解码出错
     */
    public void videoCodecError(String msg) {
        CGGameEventUtil.sendACGGameEventBroadcast(mBizId,
                "2001072", msg, null);
        LogUtil.e(TAG, "videoCodecError  msg:" + msg + " bizId=" + mBizId);
    }

    public void showGameStatisticsData(String data, boolean isOpenDebugLog) {
        JSBridgeUtil.postISVOnGameStatistics(mBizId, data, isOpenDebugLog);
    }

    /**
     * Motor speeds are serialized as a CGVibrationObj JSON string and broadcast under 403020; no
     * local vibration happens here.
     */
    public void onGamePadVibration(int userIndex, int leftMotorSpeed, int rightMotorSpeed) {
        LogUtil.e(TAG, "OnGamePadVibration  userIndex:" + userIndex + " leftMotorSpeed:"
                + leftMotorSpeed + "rightMotorSpeed:" + rightMotorSpeed);
        CGVibrationObj vibrationObj = new CGVibrationObj();
        vibrationObj.userIndex = userIndex;
        vibrationObj.leftMotorSpeed = leftMotorSpeed;
        vibrationObj.rightMotorSpeed = rightMotorSpeed;
        ZennoRioSDK.sendACGGameEventBroadcast(mBizId,
                40,
                "403020",
                JSONObject.toJSONString(vibrationObj));
    }

    /**
     * Messages whose text contains one of five markers go to JS as game data and stop there,
     * reaching neither the unwrap step nor the PaaS listener. Other payloads are unwrapped when
     * the channel is enabled, then delivered under 403010.
     */
    public void onGameData(byte[] bytes) {
        byte[] gameData = bytes;
        try {
            String jsonStr = new String(bytes, "UTF-8");
            LogUtil.e(TAG, "onGameData  bytes:" + jsonStr);
            // The bytes are decoded as UTF-8 only to look for the markers; a decoding error falls
            // through to normal delivery.
            if (jsonStr.contains("GAME_KICKOFF")
                    || jsonStr.contains("PLAY_TIMEOUT_WARN")
                    || jsonStr.contains("TRIAL_REMAIND")
                    || jsonStr.contains("GAME_EVENT")
                    || jsonStr.contains("OPS_EVENT_WARN")) {
                JSBridgeUtil.postISVOnGameData(mBizId, jsonStr);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reverses sendDataToGame's wrapping: a JSON body whose cgcmd is s2c has its data field
        // Base64-decoded; other JSON, non-JSON text or decode errors leave gameData as the raw
        // bytes.
        if (ZennoRioSDK.isChannelEnable(mBizId)) {
            try {
                JSONObject jsonObject =
                        JSONObject.parseObject(new String(bytes, "UTF-8"));
                if ("s2c".equals(jsonObject.get("cgcmd"))) {
                    String data = jsonObject.getString("data");
                    gameData = Base64.decode(data, Base64.DEFAULT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(mBizId)) {
            CGPaaSListenerProtocol cgPaaSListenerProtocol =
                    ZennoRioService.getMultipInstanceService(mBizId, CGPaaSListenerProtocol.class);
            if (cgPaaSListenerProtocol != null) {
                // The listener gets the possibly unwrapped bytes, while the monitor log below
                // records the original text.
                cgPaaSListenerProtocol.onListener("",
                        "onInfo", String.valueOf(40),
                        "403010", gameData);

                //日志
                try {
                    Map<String, Object> eventArgs = new HashMap<>();
                    eventArgs.put("level", "onInfo");
                    CGGameEventUtil.reportMonitorEvent("10", "event", "broadCast",
                            String.valueOf(40), null,
                            "403010",
                            new String(bytes, "UTF-8"), eventArgs, mBizId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            LogUtil.e(TAG, "onGameData is not send 403010, because mBizId is empty!");
        }
    }

    /**
     * Type 1 shows the cloud cursor and any other type hides it; the hotspot is stored for
     * resetCursorPosition. Without a container the call only broadcasts 2801034 and keeps the
     * previous state.
     */
    public void onCursorData(int type, String cursorData, int width, int height, int x, int y) {
        CGLogProtocol cgLogProtocol = ZennoRioService.
                getService(CGLogProtocol.class);
        if (cgLogProtocol != null && cgLogProtocol.isGlobalSwitchOpenLog()) {
            LogUtil.e(TAG, "onCursorData  showType:" + type + "  cursorWidth:" + width +
                    "  cursorHeight:" + height + " cursorHotspotX : " +
                    x + " cursorHotspotY : " + y);
        }
        if (mContainerLayout == null) {
            LogUtil.e(TAG, "mContainerLayout==null");
            ZennoRioSDK.sendACGGameEventBroadcast(mBizId,
                    280,
                    "2801034", "光标展示异常");
            return;
        }

        mCursorIsShow = type == 1;

        mCursorHotspotX = x;
        mCursorHotspotY = y;

        try {
            if (null == mCursorImage) {
                // Created once on the application context; its plain ViewGroup params are
                // converted to FrameLayout params by the container when it is added, which
                // resetCursorPosition's cast depends on.
                mCursorImage = new ImageView(ApplicationUtil.getApplication());
                mCursorImage.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Decodes only when the payload changed; a failed decode leaves mCursorBitmap null,
            // which selects the bundled default cursor below.
            if (TextUtils.isEmpty(mCursorData) || !TextUtils.equals(mCursorData, cursorData)) {
                mCursorBitmap = decodeBitmap(cursorData);
            }

            // The image content is replaced only while the cursor is shown and unlocked; in other
            // cases the previous image is kept.
            if (mCursorIsShow && !mIsMouseCursorLocked) {
                if (mCursorBitmap == null) {
                    LogUtil.e(TAG, "mCursorBitmap == null");
                    mCursorImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mCursorImage.setImageResource(R.drawable.acg_default_cursor);
                } else {
                    //这里有可能会被 setVisibility(mCursorImage, View.GONE) 隐藏掉
                    //所以需要复原成可见
                    mCursorImage.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = mCursorImage.getLayoutParams();
                    layoutParams.width =
                            UIUtils.dip2px(mCursorImage.getContext(), mCursorBitmap.getWidth());
                    layoutParams.height =
                            UIUtils.dip2px(mCursorImage.getContext(), mCursorBitmap.getHeight());
                    mCursorImage.setImageBitmap(mCursorBitmap);
                }
            }

            if (mContainerLayout != null && mContainerLayout.get() != null) {
                // Moves the image into the current container when another parent holds it and adds
                // it when it has none; an image already in this container stays where it is.
                if (mCursorImage.getParent() != null) {
                    if (mCursorImage.getParent() != mContainerLayout.get()) {
                        ((ViewGroup) mCursorImage.getParent()).removeView(mCursorImage);
                        mContainerLayout.get().addView(mCursorImage);
                    }
                } else {
                    mContainerLayout.get().addView(mCursorImage);
                }
            }

            // Stored only after the updates above, so if any of them throws the old payload
            // remains and the next call decodes again.
            mCursorData = cursorData;

            // From API 24, while the cloud cursor shows, a blank 2x2 bitmap becomes the window's
            // pointer icon so only the overlay image is seen.
            if (mCursorIsShow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Bitmap cursor = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_4444);
                if (mContext != null && mContext.get() != null &&
                        mContext.get() instanceof Activity) {
                    ((Activity) mContext.get()).getWindow().getDecorView().setPointerIcon(
                            PointerIcon.create(cursor, 0, 0));
                }
            }

            // Final visibility follows mCursorIsShow alone; the lock state is not checked here,
            // unlike the input paths.
            setVisibility(mCursorImage, mCursorIsShow ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //type 0:移动 1:显示并移动 2:隐藏
    public void onCursorPos(int type, int x, int y) {
        // Moves happen only while mCursorIsShow is true, because resetCursorPosition checks it;
        // type 1 can make the image visible without moving it when that flag is false.
        if (type == 0) {
            resetCursorPosition(x, y);
        } else if (type == 1) {
            setVisibility(mCursorImage, View.VISIBLE);
            resetCursorPosition(x, y);
        } else if (type == 2) {
            setVisibility(mCursorImage, View.GONE);
        }
    }

    public void onFrameIntervalAvailable(Bitmap bitmap) {
        LogUtil.e(TAG, "onFrameIntervalAvailable,has bitmap=" + (bitmap != null));
    }

    /**
     * Invalid Base64 is caught and yields null, and decodeByteArray returns null for bytes that
     * are not a decodable image; both lead onCursorData to the default cursor.
     */
    private Bitmap decodeBitmap(String cursorData) {
        Bitmap decodedByte = null;
        try {
            byte[] decode = Base64.decode(cursorData, Base64.DEFAULT);
            decodedByte = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return decodedByte;
    }

    /**
     * Shifts the point by the hotspot so that pixel sits on (x, y), and in landscape also by the
     * decor view's screen offset; e.g. (400, 300) with hotspot (4, 2) and a decor offset of (80,
     * 0) gives margins (316, 298). The cast needs the image to be in the FrameLayout container
     * already.
     */
    private void resetCursorPosition(int x, int y) {
        if (mCursorIsShow && mCursorImage != null) {
            int cursorX = x;
            int cursorY = y;

            LogUtil.e(TAG, "resetCursorPosition x:" + cursorX + "  y:" + cursorY);

            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) mCursorImage.getLayoutParams();

            //横屏时需减去DecorView在屏幕上的偏移
            cursorX -= mCursorHotspotX;
            cursorY -= mCursorHotspotY;
            if (mContext != null && mContext.get() != null) {
                if (UIUtils.isRotationLanSpace(mContext.get())) {
                    cursorX -= mDecorViewLocationX;
                    cursorY -= mDecorViewLocationY;
                }
            }
            layoutParams.leftMargin = cursorX;
            layoutParams.topMargin = cursorY;
            mCursorImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Skips null views and calls setVisibility only on an actual change, so it can run on every
     * input event without redundant view updates.
     */
    void setVisibility(View view, int visibility) {
        if (view != null) {
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Affects only relative moves while locked; see handleMouseLockEvent.
     */
    public void setMouseSensitivity(float sensitivity) {
        this.mouseSensitivity = sensitivity;
    }

    /**
     * 0, 1 and 2 become CUSTOM_KEY_DOWN, CUSTOM_KEY_UP and CUSTOM_KEY_MOVE; any other value is
     * returned unchanged.
     */
    private int convertKeyAction(int action) {
        if (action == 0) {
            action = CUSTOM_KEY_DOWN;
        } else if (action == 1) {
            action = CUSTOM_KEY_UP;
        } else if (action == 2) {
            action = CUSTOM_KEY_MOVE;
        }
        return action;
    }

    /**
     * 1, 2 and 4, Android's primary, secondary and tertiary button bits, map to the left, right
     * and middle codes; other values, including combined bits such as 3, pass through unchanged.
     */
    private int convertMouseKeycode(int mac_keycode) {
        int keycode = mac_keycode;
        if (1 == keycode) {
            keycode = MOUSE_LBUTTON;
        } else if (2 == keycode) {
            keycode = MOUSE_RBUTTON;
        } else if (4 == keycode) {
            keycode = MOUSE_MBUTTON;
        }
        return keycode;
    }

    /**
     * Maps inputs around 0 to 254 onto the signed 16-bit range: 0 gives -32767, 127 gives 0, 254
     * gives 32767 and 255 is clamped to 32767. The cast truncates toward zero, so 32 gives
     * (int)(-0.748 * 32767) = -24510.
     */
    private int convertStickXY(int value) {
        float result = value / 127.0f - 1.0f;
        if (result > 1) {
            result = 1.0f;
        }
        if (result < -1.0f) {
            result = -1.0f;
        }
        return (int) (result * 32767);
    }

    private boolean isGamePadHatButton(int keyEvent) {
        return keyEvent == KeyEvent.KEYCODE_DPAD_UP || keyEvent == KeyEvent.KEYCODE_DPAD_DOWN
                || keyEvent == KeyEvent.KEYCODE_DPAD_LEFT || keyEvent == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    private boolean isStick(int keyEvent) {
        return keyEvent == AXIS_LXLY || keyEvent == AXIS_RXRY;
    }

    private boolean isStickLTRT(int keyEvent) {
        return KeyEvent.KEYCODE_BUTTON_R2 == keyEvent
                || KeyEvent.KEYCODE_BUTTON_L2 == keyEvent;
    }

    /**
     * Works only when bandwidth adjustment is enabled for this bizId, and returns an empty map
     * otherwise. Each call publishes the tag to the JS core as 403050; downloadBytes200 returns
     * the total downloaded bytes as u1, downloadBytesGather the bit rate since the previous gather
     * call, and other tags nothing.
     */
    public Map<String, String> dataCollection(String tag) {
        Map<String, String> result = new HashMap<>();
        if (ZennoRioSDK.isEnableAdjustBandwithRate(mBizId)) {
            CGJSCoreProtocol cgjsCoreProtocol =
                    ZennoRioService.getMultipInstanceService(mBizId, CGJSCoreProtocol.class);
            if (cgjsCoreProtocol != null) {
                cgjsCoreProtocol.publicEvent("403050", tag);
            } else {
                LogUtil.e(TAG, "cgjsCoreProtocol is null");
            }
            long reportDownloadedSize = ZennoRioSDK.getCurrentDownloadedBytes(mBizId);
            switch (tag) {
                case "downloadBytes200":
                    LogUtil.e(TAG, "BandWidthSpeed reportDownloadedSize : " +
                            reportDownloadedSize);
                    result.put("u1", String.valueOf(reportDownloadedSize));
                    break;
                case "downloadBytesGather":
                    long reportGatherTime = SystemClock.elapsedRealtime();
                    // Bytes per millisecond times 8000 gives bits per second, with the integer
                    // division done first; e.g. 500000 more bytes over 2000 ms gives 250 * 8000 =
                    // 2000000. Both baselines start at 0, and two calls in the same millisecond
                    // return no u1 but still move the baseline.
                    long time = reportGatherTime - mLastGatherTime;
                    if (time > 0) {
                        long bitRate = (reportDownloadedSize - mLastGatherSize) / time * 8000L;
                        result.put("u1",
                                String.valueOf(bitRate));
                        LogUtil.e(TAG, "downloadBytesGather : " + String.valueOf(bitRate));
                    }
                    mLastGatherSize = reportDownloadedSize;
                    mLastGatherTime = reportGatherTime;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Returns true when the key map has at least one target for this key and action, after sending
     * each one; false (unmapped, or no key-map service) lets the caller send the original event.
     * Every target receives the same object, as changed by any gamepad targets before it.
     */
    private boolean dealMappingEvent(CGCustomGamepadEventObj cgCustomGamepadEventObj) {
        CGKeyMapProtocol cgKeyMapProtocol = ZennoRioService.getService(CGKeyMapProtocol.class);
        if (cgKeyMapProtocol != null) {
            CGKeyMapSource cgKeyMapSource = new CGKeyMapSource();
            cgKeyMapSource.keyCode = cgCustomGamepadEventObj.event;
            cgKeyMapSource.action = cgCustomGamepadEventObj.action;
            List<CGKeyMapTarget> cgKeyMapTargets = cgKeyMapProtocol.getMappingKeyModel(cgKeyMapSource);
            if (cgKeyMapTargets != null && !cgKeyMapTargets.isEmpty()) {
                for (CGKeyMapTarget cgKeyMapTarget : cgKeyMapTargets) {
                    sendMapppingEvent(cgCustomGamepadEventObj, cgKeyMapTarget);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Type 0 re-targets the incoming gamepad object itself and converts it as onGamepadEvent
     * would; types 1 and 2 build fresh keyboard or mouse events from the target's own codes and
     * values with the source timestamp. Mouse targets go straight to the engine without the
     * overlay or lock handling, and other types are ignored.
     */
    private void sendMapppingEvent(CGCustomGamepadEventObj cgCustomGamepadEventObj,
                                   CGKeyMapTarget cgKeyMapTarget) {
        if (cgKeyMapTarget == null) {
            return;
        }
        CGStreamEnginPluginProtocol cgStreamEnginPluginProtocol =
                ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if (cgStreamEnginPluginProtocol == null) {
            return;
        }
        // type 0:手柄 1:键盘 2:鼠标
        if (cgKeyMapTarget.type == 0) {
            if (isStick(cgKeyMapTarget.event)) {
                cgCustomGamepadEventObj.event = cgKeyMapTarget.event;
                cgCustomGamepadEventObj.xValue = convertStickXY(cgCustomGamepadEventObj.xValue);
                cgCustomGamepadEventObj.yValue = convertStickXY(cgCustomGamepadEventObj.yValue) * -1;
                LogUtil.e(TAG + "sendMapppingEvent", "isStick type =" + cgKeyMapTarget.type +
                        " xvalue =" + cgCustomGamepadEventObj.xValue + ",yValue =" +
                        cgCustomGamepadEventObj.yValue + ",type =" +
                        cgCustomGamepadEventObj.event + ",action =" +
                        cgCustomGamepadEventObj.action);
                cgStreamEnginPluginProtocol.onGamePadAxis(cgCustomGamepadEventObj);
            } else if (isStickLTRT(cgKeyMapTarget.event)) {
                cgCustomGamepadEventObj.event = cgKeyMapTarget.event;
                convertStickLTRT(cgCustomGamepadEventObj);
                LogUtil.e(TAG + "sendMapppingEvent", "isStickLTRT type =" + cgKeyMapTarget.type +
                        " xvalue =" + cgCustomGamepadEventObj.xValue + ",yValue =" +
                        cgCustomGamepadEventObj.yValue + ",type =" +
                        cgCustomGamepadEventObj.event + ",action =" +
                        cgCustomGamepadEventObj.action);
                cgStreamEnginPluginProtocol.onGamePadAxis(cgCustomGamepadEventObj);
            } else if (isGamePadHatButton(cgKeyMapTarget.event)) {
                cgCustomGamepadEventObj.event = cgKeyMapTarget.event;
                CGCustomGamepadEventObj gamepadEventObj =
                        convertGamePadHatButton(cgCustomGamepadEventObj);
                LogUtil.e(TAG + "sendMapppingEvent", "isGamePadHatButton type =" + cgKeyMapTarget.type +
                        ",xvalue =" + gamepadEventObj.xValue + ",yValue =" +
                        gamepadEventObj.yValue + ",type =" +
                        gamepadEventObj.event + ",action =" +
                        gamepadEventObj.action);
                cgStreamEnginPluginProtocol.onGamePadAxis(gamepadEventObj);
            } else {
                cgCustomGamepadEventObj.action = convertKeyAction(cgCustomGamepadEventObj.action);
                cgStreamEnginPluginProtocol.onGamePadButton(cgCustomGamepadEventObj);
                LogUtil.e(TAG + "sendMapppingEvent", "type =" + cgKeyMapTarget.type +
                        ",keycode =" + cgCustomGamepadEventObj.event + ",action = " +
                        cgCustomGamepadEventObj.action);
            }
        } else if (cgKeyMapTarget.type == 1) {
            LogUtil.e(TAG + "sendMapppingEvent", "keyboard type =" + cgKeyMapTarget.type +
                    ",keycode =" + cgKeyMapTarget.event + ",action = " + cgKeyMapTarget.action);
            CGKeyboardEventObj cgKeyboardEventObj = new CGKeyboardEventObj();
            cgKeyboardEventObj.action = cgKeyMapTarget.action;
            cgKeyboardEventObj.keyCode = cgKeyMapTarget.event;
            cgKeyboardEventObj.eventTimestamp = cgCustomGamepadEventObj.eventTimestamp;
            cgStreamEnginPluginProtocol.onKeyBoardEvent(cgKeyboardEventObj);
        } else if (cgKeyMapTarget.type == 2) {
            LogUtil.e(TAG + "sendMapppingEvent", "mouse type =" + cgKeyMapTarget.type +
                    ",keycode =" + cgKeyMapTarget.event + ",action = " + cgKeyMapTarget.action +
                    ",xValue=" + cgKeyMapTarget.xValue + ",yValue=" + cgKeyMapTarget.yValue);
            CGMouseEventObj cgMouseEventObj = new CGMouseEventObj();
            cgMouseEventObj.event = cgKeyMapTarget.event;
            cgMouseEventObj.action = cgKeyMapTarget.action;
            cgMouseEventObj.xValue = cgKeyMapTarget.xValue;
            cgMouseEventObj.yValue = cgKeyMapTarget.yValue;
            cgMouseEventObj.eventTimestamp = cgCustomGamepadEventObj.eventTimestamp;
            cgStreamEnginPluginProtocol.onCustomMouseEvent(cgMouseEventObj);
        }
    }

    public void onCursorData(int function, String data, int length) {
    }
}
