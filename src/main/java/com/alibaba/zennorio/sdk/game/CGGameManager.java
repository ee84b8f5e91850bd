/*
 * Holds the state of one cloud-game session and drives it. Bus notifications arrive on the main
 * thread through receiveEvent. Downlink JSON is filtered by game session and routed to handlers
 * for init, start, kickoff, trial reminders and script events. Those handlers broadcast numeric
 * event codes through ZennoRioSDK and call whichever CGISVProtocol adapter is registered.
 * Keep-alive requests for bitrate, event polling and stop are built here; their replies return
 * through the response notification and are matched by dataId suffix. A main-looper Handler runs
 * start and script timeouts that fall back to polling the server, and clearGameData resets the
 * per-session fields between games.
 */
package com.alibaba.zennorio.sdk.game;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.zennorio.base.analytics.CGAnalyticsService;
import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.BaseContainerModule;
import com.alibaba.zennorio.sdk.CGContainer;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.adapter.model.CGDownlinkGameEventData;
import com.alibaba.zennorio.sdk.adapter.model.CGDownlinkReceiveBaseData;
import com.alibaba.zennorio.sdk.adapter.model.CGDownlinkReceiveInnerData;
import com.alibaba.zennorio.sdk.adapter.model.CGDownlinkResponseBaseData;
import com.alibaba.zennorio.sdk.adapter.model.CGDownlinkResponseGameStartData;
import com.alibaba.zennorio.sdk.adapter.model.CGDownlinkResponseInnerData;
import com.alibaba.zennorio.sdk.dispatch.model.CGQueueStateEnum;
import com.alibaba.zennorio.sdk.game.adapter.ZennoRioAdapter;
import com.alibaba.zennorio.sdk.game.adapter.GameSurfaceAdapter;
import com.alibaba.zennorio.sdk.game.model.GameInitData;
import com.alibaba.zennorio.sdk.kubus.CGEvent;
import com.alibaba.zennorio.sdk.kubus.Subscribe;
import com.alibaba.zennorio.sdk.kubus.ThreadMode;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.sdk.utils.KeepAliveUtil;
import com.alibaba.zennorio.sdk.utils.TLogUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGGameStartObj;
import com.alibaba.zennorio.service.model.CGGameTimeInfoObj;
import com.alibaba.zennorio.service.model.CGKeepAliveRequestObj;
import com.alibaba.zennorio.service.model.CGKeepAliveResponseObj;
import com.alibaba.zennorio.service.model.CGKeyboardEventObj;
import com.alibaba.zennorio.service.model.CGMouseEventObj;
import com.alibaba.zennorio.service.model.CGSlotObj;
import com.alibaba.zennorio.service.model.gamepad.CGGamepad;
import com.alibaba.zennorio.service.model.gamepad.CGKeyBoardData;
import com.alibaba.zennorio.service.model.gamepad.CGKeyModel;
import com.alibaba.zennorio.service.plugin_protocol.CGBizHelperProtocol;
import com.alibaba.zennorio.service.protocol.CGGamePadProtocol;
import com.alibaba.zennorio.service.protocol.CGGlobalUidProtocol;
import com.alibaba.zennorio.service.protocol.CGISVCallBackProtocol;
import com.alibaba.zennorio.service.protocol.CGISVProtocol;
import com.alibaba.zennorio.service.protocol.CGKeepAliveUplinkProtocol;
import com.alibaba.zennorio.service.protocol.CGLaunchIfoProtocol;
import com.alibaba.zennorio.service.protocol.CGTimeLogProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fields are written by the subscribed handler, by the main-looper Handler and by the public
 * setters, and are read back by the handlers to decide which codes to broadcast.
 */
public class CGGameManager extends BaseContainerModule {
    private static final String TAG = "CGGameManager";
    /**
     * Plugin type values handled by switchPlugin. isValidISVType accepts any positive int, but
     * only these values and 9999 have their own case there.
     */
    public static final int ISV_SELF = 1;
    public static final int ISV_OBREVO = 2;
    /**
     * switchPlugin has no case for 3, so passing it goes to the default branch.
     */
    @Deprecated
    public static final int ISV_UBITUS = 3;
    public static final int ISV_MOBILE_CLIENT = 5;
    /**
     * Default value of mDeviceType. clearGameData does not restore it, so a device type set
     * through setDeviceType persists across sessions.
     */
    public static final String GAME_TYPE_MOBILE = "mobile";
    /**
     * Key model types that sortModelList moves to the front of a controller config, in the order
     * 6, 7, 8, 11.
     */
    static final int KEY_TYPE_VITUAL_MOUSE = 6;
    static final int KEY_TYPE_TOUCH_PANEL = 7;
    static final int KEY_TYPE_RIGHT_STICK_SLIDE = 8;
    static final int KEY_TYPE_MOUSE_SLIDE = 11;

    private String mExtraInfo = "";// 游戏初始化附加参数
    private String mMixGameId = ""; // 游戏初始化后获取到的mixgameid
    private String mGameSession = ""; // 当前游戏会话
    private String mInvitationCode = ""; // 邀请码
    private long mStartTime = 0; // 点击游戏成功的时间
    private String mGameToken = ""; // 客户端启动游戏的必要参数
    private boolean mEnableVirtualController = true; // 更换控制器列表时,是否启用游戏默认控制器注入,设置为false后该次只用提供的控制器列表注入控制器
    private boolean mEnableCustomInputEvent = false; // 用于开启用户的自定义输入的能力,并触发回调
    private String mRegionCode = ""; // 区域码
    private int mPlayerIndex = 1; // 手柄ID
    private boolean mDeviceSuportH265 = true; //用户设备是否支持h265,默认true
    private String mAccessKey = ""; // 接入层key
    private String mAccessSecret = ""; // 接入层AccessSecret
    private String mUserId = ""; // 用户ID
    private int mUserLevel = 0; // 用户等级
    private int mUserPriority = 0; // 用户排队优先级
    private int mVipLevel = 0; // VIP等级
    /**
     * Read only by configByTouchAble when start runs. Changing it later has no effect until the
     * next start.
     */
    private boolean mTouchAble = false;// 全局控制， 云游戏本地触摸模式
    /**
     * Gates the whole SDK pad: addGamePadView, setVirtualGamePadEnabled, getVirtualGamePadEnabled
     * and the pad reset in stop all check it first.
     */
    private boolean mEnablePaasSdkGamePad = true; // 是否启用SDK内部自带虚拟手柄
    /**
     * configByTouchAble overwrites this at start, copying mEnablePaasSdkGamePad when touch mode is
     * off and forcing false when it is on.
     */
    private boolean mVirtualGamePadEnabled = true; // 是否启用虚拟手柄显示的能力
    private boolean mTouchEventEnabled = false; // 是否启用游戏内默认的触摸事件转换能力
    private boolean mPhysicalGamePadEnabled = true; // 是否启用游戏内默认的物理手柄适配能力
    private boolean mMouseEnabled = true; // 是否启用云游戏内默认的鼠标转换能力
    private boolean mKeyboardEnabled = true; // 是否启用云游戏内默认的Keyboard转换能力
    private boolean mGameFirstUIDisplayed = false; //游戏页面是否已经播放，跟随first_display变更
    /**
     * Starts at -1, which stands for no bitrate set. dealGameInitSetting fills it from the
     * server's defaultSetting JSON.
     */
    private int mBitrate = -1; // 默认Bitrate
    /**
     * Pending bitrate set through setTempBitrate. The GAME_CMD reply in receiveEvent pushes it to
     * GameUtil.setBitrate and resets it to -1, and an 8043 failure reply drops it.
     */
    private int mTempBitrate = -1; // 临时Bitrate
    private int mFPS = -1; // 默认FPS
    private int mResolution = -1; // 默认清晰度
    /**
     * 2 selects H265 and 1 selects H264. initCodeC recomputes it from mDeviceSuportH265, so a
     * value from setCodec is replaced on the next checkDeviceSupportH265 or clearGameData.
     */
    private int codec = 2; // 默认编码器
    /**
     * getConnectType rewrites any value other than 0 or 1 back to 1 before returning it.
     */
    private int mConnectType = 1; //接入模式，0-中心分配，1-自建分配
    private boolean mReConnect = true; //意外退出可重连
    private boolean mHasModifyGameDecoder = false; //游戏内切换编解码器
    private boolean mIsHost = true; //游戏审核状态
    private boolean mIsForceStart = true; //强制启动模式
    /**
     * Initialized from codec when the object is built, which is 2 at that point.
     * dealGameInitSetting overwrites it with the server's defaultCodec.
     */
    private int mDefaultCodec = codec; //游戏初始的默认编码器
    /**
     * Written by switchPlugin and setDefaultPlugin. switchDefaultPlugin reuses it as the fallback
     * type.
     */
    private int mIsvType = ISV_OBREVO; //容器类型
    private String mDeviceType = GAME_TYPE_MOBILE; //设备类型 默认是mobile

    /**
     * Message ids for mHandler. They are posted by sendDelayScriptEvent and sendDelayStartEvent
     * and cancelled by the matching remove methods.
     */
    private static final int MSG_SCRIPT_TIME_OUT = 500;
    private static final int MSG_START_TIME_OUT = 501;
    private String mDefaultSetting; // 初始化默认配置值
    private String mGameCmdParam; // 游戏适配额外参数
    private String mIP; // 初始化返回的ip
    private int mPort; // 初始化返回的端口
    private String mSchedMode; // 游戏调度模式
    private String mCurrentControllerList; //当前控制器列表
    /**
     * Derived from mGamepadData by setGamePadControllers, one entry per gamepad with its key
     * models parsed and sorted. Its first entry is the one pushed to the pad protocol.
     */
    private List<CGKeyBoardData> mKeyBoardData = new ArrayList<>(); //实际使用的配置列表
    /**
     * Holds the caller's list itself, not a copy, once setGamePadControllers assigns it.
     */
    private List<CGGamepad> mGamepadData = new ArrayList<>(); //游戏适配的配置列表
    private String mRealResolution; //初始化返回的Resolution字段
    /**
     * The stored min and max are raw values. getMinBitrate and getMaxBitrate raise anything below
     * 800 to 800, except the -1 sentinel.
     */
    private boolean mBitrateAdaption = true; //码率自适应方案开关
    private int mMaxBitrate = -1; //应用层配置码率的上限值
    private int mMinBitrate = -1; //应用层配置码率的下限值
    private boolean mDisableAutoReConnectInGame = false; //禁止游戏内部重连
    /**
     * Both timeouts are in milliseconds, because sendDelayStartEvent and sendDelayScriptEvent pass
     * the GameUtil values to sendEmptyMessageDelayed. Zero or below means no timer is scheduled.
     */
    private long mStartTimeOut = 0; // 点击游戏成功后游戏启动超时时间
    private long mScriptTimeOut = 0; // 点击游戏成功后游戏脚本加载超时时间
    /**
     * Set by mHandler when a timeout fires. It lets a poll reply that carries no event be reported
     * as a timeout, and it makes dealGameEvent ignore a late script result.
     */
    private boolean mIsStartTimeOut = false;
    private boolean mIsScriptTimeOut = false;
    private String mTenantBizParam; // 业务方扩展参数
    /**
     * Last script code ("10001", "10002" or "10100") and start code ("11001" or "11002") recorded
     * by the handlers. They start as null and become "" after clearGameData.
     */
    private String mResponseScriptCode;
    private String mResponseStartCode;
    private boolean mIsGameError = false; //游戏是否出错
    private boolean mDisableAutoAdapterView = false; //是否禁用自动设置游戏可视区域
    /**
     * The provider list is a string, initially "2"; setSupportProviders replaces it only with
     * values that pass GameUtil.isNoEmptyValue.
     */
    private String mSupportProvider = ISV_OBREVO + ""; //支持的容器
    private String mAdaptionTaskId = "";
    private boolean mSkipDispatch = false; //远程游戏排队模式启动
    private boolean mLinkPlay = false;
    private boolean mIsGameInit = false; //游戏是否初始化成功
    /**
     * Double-brace initialization creates an anonymous HashSet subclass holding only "201010".
     * clearGameData keeps this set and clears only mHasSendUnRepeatableCodes.
     */
    private Set<String> mUnRepeatableCodes = new HashSet<String>() {
        {
            add("201010");
        }
    };
    /**
     * Returned live through getHasSendUnRepeatableCodes and emptied by clearGameData, so callers
     * can record codes already broadcast during one session.
     */
    private Set<String> mHasSendUnRepeatableCodes = new HashSet<>();
    /**
     * Accessor-backed flags and the stashed init payload. They are reset together in
     * clearGameData.
     */
    private boolean mIsReceiveGameInitEvent = false;
    private boolean mIsFinishGameDispatch = false;
    /**
     * Typed as Object, so a reader must cast it, for example to CGDownlinkReceiveBaseData as
     * receiveEvent stores for GAME_INIT.
     */
    private Object mGameInitData = null;
    private String mGameType;
    private boolean mIsOnGameStart = false;
    private boolean mIsGameVertical = false;
    /**
     * Set by dealGameInitSetting and preDealSchedMode, and cleared by game_restart_fail. While
     * true, dealGameInit does not re-request dispatch on queue state 8027 and routes launch
     * through the restart manager.
     */
    private boolean mSchedRestartMode = false;
    /**
     * True only when the init setting carried a scriptTimeOut above zero.
     */
    private boolean mHasScriptAction = false;
    private String mGameInput = "";
    private String mGameResolution = "";
    private boolean mIsShowMouseCursorInTouchMode = true;

    /**
     * Saved by start and used later when first_display arrives, to attach the gamepad view into
     * the same container.
     */
    private FrameLayout mContainerView;

    /**
     * Bound to the main looper, so timeouts fire on the same thread as receiveEvent. Each message
     * sets its timeout flag before polling, so the reply handler sees the flag when it decides
     * whether to report a timeout.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // With session "s1" this polls with dataId "s1_game_get_event_for_script". That
                // suffix is what routes the reply to the script branch of
                // dealGameGetEventResponseEvent.
                case MSG_SCRIPT_TIME_OUT:
                    mIsScriptTimeOut = true;
                    String dataId = GameUtil.getGameSession() + "_game_get_event_for_script";
                    requestGameGetEvent(dataId);
                    break;
                // The "_for_start" suffix routes the reply to the start branch of
                // dealGameGetEventResponseEvent.
                case MSG_START_TIME_OUT:
                    mIsStartTimeOut = true;
                    String dataId2 = GameUtil.getGameSession() + "_game_get_event_for_start";
                    requestGameGetEvent(dataId2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any positive value passes, for example 3 or 9999, while 0 and -1 fail. It does not check
     * that switchPlugin has a case for the value.
     */
    public boolean isValidISVType(int isvType) {
        return isvType > 0;
    }

    /**
     * Registering here means notifications are delivered as soon as the manager is built, before
     * start has set mContainerView.
     */
    public CGGameManager(CGContainer container) {
        super(container);
        container.mEventBus.register(this);
    }

    /**
     * Single entry point for the subscribed bus notifications, run on the main thread. Each uri
     * string selects one case of the switch below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, uris = {
            "kubus://notification/isv_connect_success",
            "kubus://notification/first_display",
            "kubus://notification/receive",
            "kubus://notification/response",
            "kubus://notification/game_stop",
            "kubus://notification/game_setting_bitrate",
            "kubus://notification/game_restart_fail",
            "kubus://notification/game_init_event"
    })
    public void receiveEvent(CGEvent event) {
        if (null == event) {
            return;
        }
        switch (event.type) {
            // Subscribed, but no action is taken here.
            case "kubus://notification/isv_connect_success":
                break;
            // The first frame sets the start time, marks the UI as shown and only then attaches
            // the SDK gamepad view over the video.
            case "kubus://notification/first_display":
                setStartTime(System.currentTimeMillis());
                mGameFirstUIDisplayed = true;
                addGamePadView(mContainerView);
                break;
            // The stop request is built and sent synchronously first. Clearing session data and
            // blanking the global uid run 200 ms later on the main handler.
            case "kubus://notification/game_stop":
                mGameFirstUIDisplayed = false;
                sendGameStopToServer();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ZennoRioSDK.clearGameData();
                        CGGlobalUidProtocol globalUidProtocol = ZennoRioService.getService(CGGlobalUidProtocol.class);
                        if (null != globalUidProtocol) {
                            globalUidProtocol.setGlobalUid("");
                        }
                    }
                }, 200);
                break;
            case "kubus://notification/receive":
                // Downlink data is dropped, with a prepare-break report, until a mix game id
                // exists.
                if (TextUtils.isEmpty(GameUtil.getMixGameId())) {
                    CGGameEventUtil.reportPrepareBreakEvent("receiveEvent :::: ACGGameReceiveKeepAliveDownLinkReceiveEvent  mixGameId is null ");
                    return;
                }
                // A null parse result is not checked here: checkDownlinkGameSession dereferences
                // it inside its try, catches the exception and returns false, so the branches
                // below never see null.
                CGDownlinkReceiveBaseData downlinkReceiveBaseData = JSONObject.parseObject((String) event.data, CGDownlinkReceiveBaseData.class);
                if (!checkDownlinkGameSession(downlinkReceiveBaseData)) {
                    return;
                } else if ("GAME_INIT".equals(downlinkReceiveBaseData.type)) {
                    LogUtil.e(TAG, "收到游戏容器分配成功的下行通知" + downlinkReceiveBaseData.data);
                    // GAME_INIT first tells the dispatch manager that the downlink init arrived.
                    // If dispatch has finished, the payload is reposted as game_init_event and
                    // handled by the last case below; otherwise it is stashed through GameUtil.
                    if (ZennoRioSDK.checkValidCGDispatchManager()) {
                        ZennoRioSDK.getCGDispatchManager().setDownlinkInitSuccess(true);
                    }
                    if (GameUtil.isFinishGamedispatchEvent()) {
                        CGEvent newEvent = new CGEvent();
                        newEvent.type = "kubus://notification/game_init_event";
                        newEvent.data = downlinkReceiveBaseData;
                        ZennoRioSDK.getCGEventBus().post(newEvent);
                    } else {
                        GameUtil.setReceiveGameInitEvent(true);
                        GameUtil.setGameInitData(downlinkReceiveBaseData);
                    }
                } else if ("GAME_START".equals(downlinkReceiveBaseData.type)) {
                    // The start result is handled before it is logged.
                    dealGameStartReceiveEvent(downlinkReceiveBaseData);
                    LogUtil.e(TAG, "收到游戏启动成功的下行通知" + downlinkReceiveBaseData.data);
                } else if ("GAME_KICKOFF".equals(downlinkReceiveBaseData.type)) {
                    dealGameKickOffReceiveEvent(downlinkReceiveBaseData);
                } else if ("TRIAL_REMAIND".equals(downlinkReceiveBaseData.type)) {
                    dealTrialRemaindReceiveEvent(downlinkReceiveBaseData);
                } else if ("GAME_EVENT".equals(downlinkReceiveBaseData.type)) {
                    dealGameEvent(downlinkReceiveBaseData);
                }
                break;
            // Replies to this class's uplink requests. Each reply is matched either by the inner
            // type or by a dataId suffix, and the stop check runs first.
            case "kubus://notification/response":
                // Anything other than a CGKeepAliveResponseObj is ignored.
                if (!(event.data instanceof CGKeepAliveResponseObj)) {
                    return;
                }
                CGKeepAliveResponseObj keepAliveResponseObj = (CGKeepAliveResponseObj) event.data;
                String dataId = keepAliveResponseObj.dataId;
                CGDownlinkResponseBaseData responseBaseData = JSONObject.parseObject(keepAliveResponseObj.responseData, CGDownlinkResponseBaseData.class);
                if (responseBaseData != null) {
                    // The inner payload is parsed only for successful replies with non-empty data.
                    // Failed replies reach only the 8043 check below.
                    if (responseBaseData.success && !TextUtils.isEmpty(responseBaseData.data)) {
                        String type = responseBaseData.data;
                        CGDownlinkResponseInnerData innerResponseDataObject = JSONObject.parseObject(type, CGDownlinkResponseInnerData.class);
                        if (innerResponseDataObject != null) {
                            // "_game_get_event" also matches both "_for_script" and "_for_start"
                            // dataIds, so both polling replies take the next branch.
                            if ("GAME_STOP".equals(innerResponseDataObject.type)
                                    || (!TextUtils.isEmpty(dataId) && dataId.contains("_game_stop"))) {
                                dealGameStopResponseEvent(dataId, keepAliveResponseObj, responseBaseData, null);
                            } else if ("GAME_GET_EVENT".equals(innerResponseDataObject.type)
                                    || (!TextUtils.isEmpty(dataId) && dataId.contains("_game_get_event"))) {
                                LogUtil.e(TAG, "GAME_GET_EVENT data:" + type);
                                dealGameGetEventResponseEvent(dataId, keepAliveResponseObj, responseBaseData, innerResponseDataObject, null);
                            } else if ("GAME_CMD".equals(innerResponseDataObject.type)
                                    || (!TextUtils.isEmpty(dataId) && dataId.contains("_game_setting"))) {
                                LogUtil.e(TAG, "GAME_CMD data:" + type);
                                // The pending bitrate is committed only once the server
                                // acknowledges the setting. Without a pending value, the
                                // acknowledgement changes nothing.
                                if (mTempBitrate > 0) {
                                    GameUtil.setBitrate(mTempBitrate);
                                    mTempBitrate = -1;
                                }
                            }
                        } else {
                            LogUtil.e(TAG, "downlinkResponseDataOb为null data:" + responseBaseData.data);
                        }
                    } else if (!responseBaseData.success && "8043".equals(responseBaseData.code)) {
                        mTempBitrate = -1;
                        ZennoRioSDK.sendACGGameEventBroadcast(220, "2201020", responseBaseData.message);
                    }
                }
                break;
            // Both a registered uplink protocol and non-null data are required. The data is
            // unboxed to int, and zero or negative values are dropped.
            case "kubus://notification/game_setting_bitrate":
                CGKeepAliveUplinkProtocol keepAliveUplinkProtocol = ZennoRioService.getService(CGKeepAliveUplinkProtocol.class);
                if (null == keepAliveUplinkProtocol || null == event.data) {
                    return;
                }
                int bitrate = (int) event.data;
                if (bitrate <= 0) {
                    return;
                }
                sendSettingBitrateToServer(bitrate);
                break;
            // Leaving restart mode lets a later 8027 init failure trigger a new dispatch request
            // in dealGameInit.
            case "kubus://notification/game_restart_fail":
                mSchedRestartMode = false;
                break;
            // Reached when GAME_INIT is reposted above or posted by other code holding the stashed
            // payload.
            case "kubus://notification/game_init_event":
                CGDownlinkReceiveBaseData initData = (CGDownlinkReceiveBaseData) event.data;
                if (initData != null) {
                    dealGameInit(initData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检测当前下行数据的gameSession与中心维护的gamesession是否一致
     *
     * @param downlinkReceiveBaseData
     * @return 当且仅当gameSession一致才认为当前下行数据有效
     */
    private boolean checkDownlinkGameSession(CGDownlinkReceiveBaseData downlinkReceiveBaseData) {
        // gameSession is compared against GameUtil.getGameSession. A missing key returns false
        // without a report. A null data string, null base object or null session value throws
        // inside the try and also yields false.
        try {
            JSONObject jsonObject = JSON.parseObject(downlinkReceiveBaseData.data);
            if (null == jsonObject || !jsonObject.containsKey("gameSession")) {
                return false;
            } else if (jsonObject.getString("gameSession").equals(GameUtil.getGameSession())) {
                return true;
            } else {
                CGGameEventUtil.reportPrepareBreakEvent("checked other game session");
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 用户设置的码率预设发送给服务端
     *
     * @param bitrate
     */
    public void sendSettingBitrateToServer(int bitrate) {
        // The dataId is the session plus "_game_setting", so session "abc" gives
        // "abc_game_setting". receiveEvent uses that suffix to match the acknowledgement and
        // commit mTempBitrate.
        CGKeepAliveRequestObj keepAliveRequestObj = new CGKeepAliveRequestObj();
        keepAliveRequestObj.mServiceId = ZennoRioSDK.getServiceName();
        keepAliveRequestObj.mDataId = GameUtil.getGameSession() + "_game_setting";
        keepAliveRequestObj.mDataStr = JSONObject.toJSONString(KeepAliveUtil.buildUplinkSettingGameDataJson(bitrate));
        // The heartbeat manager always gets the request when it is valid. The uplink protocol
        // sends it only under the accs connect policy.
        if (ZennoRioSDK.checkValidCGGameHBManager()) {
            ZennoRioSDK.getCGGameHBManager().heartbeatReport(keepAliveRequestObj, false);
        }
        CGKeepAliveUplinkProtocol uplinkProtocol = ZennoRioService.getService(CGKeepAliveUplinkProtocol.class);
        if (uplinkProtocol == null) {
            return;
        }
        if (GameUtil.isConnectPolicyAccs()) {
            uplinkProtocol.sendRequest(keepAliveRequestObj);
        }
    }

    /**
     * gamesession维度的用户请求游戏事件
     *
     * @param dataId
     */
    public void requestGameGetEvent(String dataId) {
        // The caller supplies the full dataId, and its suffix decides which branch handles the
        // reply.
        CGKeepAliveRequestObj keepAliveRequestObj = new CGKeepAliveRequestObj();
        keepAliveRequestObj.mServiceId = ZennoRioSDK.getServiceName();
        keepAliveRequestObj.mDataId = dataId;
        keepAliveRequestObj.mDataStr = JSONObject.toJSONString(KeepAliveUtil.buildUplinkRequestGameEventJson());
        if (ZennoRioSDK.checkValidCGGameHBManager()) {
            ZennoRioSDK.getCGGameHBManager().heartbeatReport(keepAliveRequestObj, false);
        }
        CGKeepAliveUplinkProtocol uplinkProtocol = ZennoRioService.getService(CGKeepAliveUplinkProtocol.class);
        if (uplinkProtocol == null) {
            return;
        }
        // The direct uplink send needs a successful app bind and a non-http connect policy. The
        // heartbeat report above is independent of both.
        if (GameUtil.isBindAppSuccess() && !GameUtil.isConnectPolicyHttp()) {
            uplinkProtocol.sendRequest(keepAliveRequestObj);
        }
    }

    private void sendGameStopToServer() {
        CGKeepAliveUplinkProtocol uplinkProtocol = ZennoRioService.getService(CGKeepAliveUplinkProtocol.class);
        CGKeepAliveRequestObj keepAliveRequestObj = new CGKeepAliveRequestObj();
        // The stop dataId is a fresh request id plus "_game_stop", not the session, so id "r1"
        // gives "r1_game_stop". reportGameStop strips the suffix to get "r1" back when the reply
        // arrives.
        String requestId = CGGameEventUtil.generateRequestId();
        keepAliveRequestObj.mDataId = requestId + "_game_stop";
        keepAliveRequestObj.mServiceId = ZennoRioSDK.getServiceName();
        Map<String, Object> extraParams = KeepAliveUtil.buildUplinkStopGameDataJson();
        keepAliveRequestObj.mDataStr = JSONObject.toJSONString(extraParams);
        // This is the only uplink in this class that passes true to heartbeatReport.
        if (ZennoRioSDK.checkValidCGGameHBManager()) {
            ZennoRioSDK.getCGGameHBManager().heartbeatReport(keepAliveRequestObj, true);
        }
        // Without an uplink protocol the request goes only to the heartbeat manager, and the quit
        // event below is not reported.
        if (uplinkProtocol == null) {
            return;
        }
        uplinkProtocol.sendRequest(keepAliveRequestObj);
        Map<String, Object> extraInfo = new HashMap<>(1);
        extraInfo.put("requestId", requestId);
        extraInfo.put("gameSession", GameUtil.getGameSession());
        CGGameEventUtil.reportAccsEvent("quit", "quit", extraParams, null, null, extraInfo);
    }

    /**
     * 处理游戏获取事件的上行回复
     *
     * @param dataId
     * @param keepAliveResponseObj
     * @param responseBaseData
     * @param innerResponseDataObject
     */
    public void dealGameGetEventResponseEvent(String dataId, Object keepAliveResponseObj, final CGDownlinkResponseBaseData responseBaseData,
                                              CGDownlinkResponseInnerData innerResponseDataObject, Map<String, Object> extraInfo) {
        // Replies that arrive before GameUtil reports init are dropped entirely, including the
        // report.
        if (!GameUtil.isGameInit()) {
            return;
        }
        boolean hasStartEvent = false;
        boolean hasScriptEvent = false;
        // The reply is reported before its content is examined, so it is reported even when
        // parsing below fails.
        reportGameGetEvent(dataId, keepAliveResponseObj, responseBaseData, extraInfo);
        try {
            // A null bizData parses to null, and the getString call then throws. Every such
            // failure lands in the catch, which broadcasts the timeout codes without checking the
            // timeout flags.
            JSONObject innerEventObject = JSONObject.parseObject(innerResponseDataObject.bizData);
            LogUtil.e(TAG, "GAME_GET_EVENT parseJson success");
            if (dataId.contains("_game_get_event_for_script")) {
                if (innerEventObject.getString("scriptEvent") != null && dataId.contains("_game_get_event_for_script")) {
                    hasScriptEvent = dealResponseGameEvent(innerEventObject.getString("scriptEvent"));
                    LogUtil.e(TAG, "hasScriptEvent：" + hasScriptEvent);
                }
                // A timeout is broadcast only when the reply held no recognized script code and
                // the script timer had already fired. A reply to a poll sent for another reason,
                // without a code, changes nothing.
                if (!hasScriptEvent && mIsScriptTimeOut) {
                    LogUtil.e(TAG, "GAME_GET_EVENT send script timeout");
                    ZennoRioSDK.sendACGGameEventBroadcast(270, "2701052", "游戏脚本加载超时");
                    ZennoRioSDK.sendACGGameEventBroadcast(20, "201032", "游戏脚本加载超时");
                }
            } else if (dataId.contains("_game_get_event_for_start")) {
                if (innerEventObject.getString("startEvent") != null && dataId.contains("_game_get_event_for_start")) {
                    hasStartEvent = dealResponseGameEventForStart(innerEventObject.getString("startEvent"));
                    LogUtil.e(TAG, "hasStartEvent：" + hasStartEvent);
                }
                // Same rule as the script branch: 201022 goes out only if the start timer fired
                // and the reply held no 11001 or 11002.
                if (!hasStartEvent && mIsStartTimeOut) {
                    LogUtil.e(TAG, "GAME_GET_EVENT send start timeout");
                    ZennoRioSDK.sendACGGameEventBroadcast(20, "201022", "游戏启动超时");
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "GAME_GET_EVENT parseJson error");
            if (dataId.contains("_game_get_event_for_script")) {
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2701052", "游戏脚本加载超时");
                ZennoRioSDK.sendACGGameEventBroadcast(20, "201032", "游戏脚本加载超时");
            } else if (dataId.contains("_game_get_event_for_start")) {
                ZennoRioSDK.sendACGGameEventBroadcast(20, "201022", "游戏启动超时");
            }
        }
    }

    /**
     * 处理游戏停止事件的上行回复
     *
     * @param dataId
     * @param keepAliveResponseObj
     * @param responseBaseData
     */
    public void dealGameStopResponseEvent(String dataId, Object keepAliveResponseObj, final CGDownlinkResponseBaseData responseBaseData, Map<String, Object> extraInfo) {
        // The quit event is reported for both outcomes. Only success broadcasts 2709010.
        reportGameStop(dataId, keepAliveResponseObj, responseBaseData, extraInfo);
        if (responseBaseData.success) {
            LogUtil.e(TAG, "收到游戏结束成功的消息" + responseBaseData.data);
            ZennoRioSDK.sendACGGameEventBroadcast(270, "2709010", "游戏结束成功");
        } else {
            LogUtil.e(TAG, "收到游戏结束失败的消息" + responseBaseData.data);
        }
    }

    private void reportGameStop(String dataId, Object keepAliveResponseObj, final CGDownlinkResponseBaseData responseBaseData, Map<String, Object> extraInfo) {
        // Reverses the suffix added in sendGameStopToServer, so "r1_game_stop" yields request id
        // "r1".
        String requestId = dataId.replace("_game_stop", "");
        Map<String, Object> extra = new HashMap<>(1);
        if (extraInfo != null) {
            extra.putAll(extraInfo);
        }
        extra.put("requestId", requestId);
        extra.put("gameSession", GameUtil.getGameSession());
        // A null code becomes the string "null" through string concatenation.
        CGGameEventUtil.reportAccsEvent("quit", "quit", keepAliveResponseObj, responseBaseData.code + "", responseBaseData.message, extra);
    }

    private void reportGameGetEvent(String dataId, Object keepAliveResponseObj, final CGDownlinkResponseBaseData responseBaseData, Map<String, Object> extraInfo) {
        // Only the shared "_game_get_event" part is removed, so "s1_game_get_event_for_start" is
        // reported as "s1_for_start".
        String requestId = dataId.replace("_game_get_event", "");
        Map<String, Object> extra = new HashMap<>(2);
        if (extraInfo != null) {
            extra.putAll(extraInfo);
        }
        extra.put("requestId", requestId);
        extra.put("gameSession", GameUtil.getGameSession());
        CGGameEventUtil.reportAccsEvent("start", "gameGetEvent", keepAliveResponseObj, responseBaseData.code + "", responseBaseData.message, extra);
    }

    /**
     * 处理游戏事件下行数据
     * 10001 脚本注入成功
     * 10002 脚本注入失败
     * 10003 脚本注入失败，原因详情extra
     *
     * @param downlinkReceiveBaseData
     */
    private void dealGameEvent(CGDownlinkReceiveBaseData downlinkReceiveBaseData) {
        // Script events before init are dropped. Unlike the polling path, nothing is stored for
        // later replay.
        if (!GameUtil.isGameInit()) {
            return;
        }
        try {
            CGDownlinkGameEventData eventData = JSONObject.parseObject(downlinkReceiveBaseData.data, CGDownlinkGameEventData.class);
            if (eventData == null) {
                return;
            }
            if (ZennoRioSDK.checkInvalidCGEventManager()) {
                return;
            }
            LogUtil.e(TAG, "script event code:" + eventData.code + "   mIsScriptTimeOut:" +
                    mIsScriptTimeOut + "   isGameInit:" + GameUtil.isGameInit());
            // A success that arrives after the script timer has fired is ignored here. Otherwise
            // the restarting stage is cleared, the code is recorded and the pending script timer
            // is cancelled.
            if (GameUtil.isGameInit() && !mIsScriptTimeOut && "10001".equals(eventData.code)) {
                ZennoRioSDK.getCGGameRestartManager().setmRestartingStage(false);
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2701050", "游戏脚本加载成功");
                ZennoRioSDK.sendACGGameEventBroadcast(20, "201030", "游戏脚本加载成功");
                mResponseScriptCode = "10001";
                removeDelayScriptEvent();
            } else if (GameUtil.isGameInit() && !mIsScriptTimeOut && ("10002".equals(eventData.code) || "10100".equals(eventData.code))) {
                ZennoRioSDK.getCGGameRestartManager().setmRestartingStage(false);
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2701051", "游戏脚本加载失败" + eventData.code);
                ZennoRioSDK.sendACGGameEventBroadcast(20, "201031", "游戏脚本加载失败" + eventData.code);
                mResponseScriptCode = eventData.code;
                removeDelayScriptEvent();
            } else if ("10003".equals(eventData.code)) {
                if (!TextUtils.isEmpty(eventData.ext)) {
                    ZennoRioSDK.sendACGGameEventBroadcast(40, "403030", eventData.ext);
                }
            } else if ("19999".equals(eventData.code)) {
                LogUtil.e("script_debug", downlinkReceiveBaseData.data + "");
                ZennoRioSDK.sendACGGameEventBroadcast(99, "991010", downlinkReceiveBaseData.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理上行回复中的脚本事件
     * 10001 脚本注入成功
     * 10002 脚本注入失败
     *
     * @param data
     * @return 是否已处理脚本事件
     */
    private boolean dealResponseGameEvent(String data) {
        // Returns true only for a recognized code, which tells dealGameGetEventResponseEvent not
        // to broadcast a timeout. Unlike dealGameEvent, it ignores the timeout flag, does not
        // cancel the script timer and does not touch the restarting stage.
        try {
            CGDownlinkGameEventData eventData = JSONObject.parseObject(data, CGDownlinkGameEventData.class);
            if (eventData == null) {
                return false;
            }
            if (ZennoRioSDK.checkInvalidCGEventManager()) {
                return false;
            }
            LogUtil.e(TAG, "script event code:" + eventData.code + "   mIsScriptTimeOut:" + mIsScriptTimeOut);
            // Both codes set mResponseScriptCode just as the downlink path does, so later readers
            // of the script code see this result.
            if ("10001".equals(eventData.code)) {
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2701050", "游戏脚本加载成功");
                ZennoRioSDK.sendACGGameEventBroadcast(20, "201030", "游戏脚本加载成功");
                mResponseScriptCode = "10001";
                return true;
            } else if ("10002".equals(eventData.code) || "10100".equals(eventData.code)) {
                ZennoRioSDK.sendACGGameEventBroadcast(270, "2701051", "游戏脚本加载失败" + eventData.code);
                ZennoRioSDK.sendACGGameEventBroadcast(20, "201031", "游戏脚本加载失败" + eventData.code);
                mResponseScriptCode = eventData.code;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 处理上行回复中的启动事件
     * 11001 游戏启动成功
     * 11002 游戏启动失败
     *
     * @param data
     * @return 是否已处理启动事件
     */
    private boolean dealResponseGameEventForStart(String data) {
        try {
            // Returns true only for 11001 or 11002 after init. Any other code, or a reply before
            // init, returns false, and the caller may then report a timeout.
            CGDownlinkGameEventData eventData = JSONObject.parseObject(data, CGDownlinkGameEventData.class);
            if (eventData == null) {
                return false;
            }
            if (ZennoRioSDK.checkInvalidCGEventManager()) {
                return false;
            }
            LogUtil.e(TAG, "start event code:" + eventData.code + "   mIsStartTimeOut:" + mIsStartTimeOut);
            // On success with no script code recorded yet, the script timeout is started, so
            // script loading is timed only after the game has started.
            if (GameUtil.isGameInit() && "11001".equals(eventData.code)) {
                ZennoRioSDK.sendACGGameEventBroadcast(20, "201020", "游戏启动成功");
                mResponseStartCode = "11001";
                if (ZennoRioSDK.checkValidCGGameManager() && TextUtils.isEmpty(GameUtil.getResponseScriptCode())) {
                    ZennoRioSDK.getCGGameManager().sendDelayScriptEvent();
                }
                return true;
            } else if (GameUtil.isGameInit() && "11002".equals(eventData.code)) {
                ZennoRioSDK.sendACGGameEventBroadcast(20, "201021", "游戏启动失败");
                mResponseStartCode = "11002";
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void dealDownLinkReceiveData(CGDownlinkReceiveBaseData data) {
        // Pulls mixUserId out of the downlink JSON. It is called from preDealSchedMode right after
        // ZennoRioSDK.clearGameData during a restart init.
        if (data == null || TextUtils.isEmpty(data.data)) {
            return;
        }
        try {
            JSONObject mixGameJSon = JSON.parseObject(data.data);
            if (mixGameJSon == null || !mixGameJSon.containsKey("mixUserId")) {
                return;
            }
            // An empty or missing mixUserId leaves the global uid and the analytics guid
            // unchanged.
            String mixUserId = mixGameJSon.getString("mixUserId");
            CGGlobalUidProtocol globalUid = ZennoRioService.getService(CGGlobalUidProtocol.class);
            // The global uid is set only when that protocol is registered, while the analytics
            // guid is set regardless.
            if (!TextUtils.isEmpty(mixUserId)) {
                if (null != globalUid) {
                    globalUid.setGlobalUid(mixUserId);
                }
                CGAnalyticsService.getInstance().setGuid(mixUserId);
            }
        } catch (Exception e) {
            return;
        }
    }

    private void dealGameKickOffReceiveEvent(CGDownlinkReceiveBaseData data) {
        // Only a successful inner payload counts as a kickoff. Empty or unsuccessful ones are
        // ignored.
        if (TextUtils.isEmpty(data.data)) {
            return;
        }
        CGDownlinkReceiveInnerData innerData = JSONObject.parseObject(data.data, CGDownlinkReceiveInnerData.class);
        if (innerData == null || !innerData.success) {
            return;
        }
        if (ZennoRioSDK.checkInvalidCGEventManager()) {
            return;
        }

        // Kicked while still queueing, the session data is cleared and 601050 is sent without
        // stopping the engine. Kicked in game, stop runs first, then the data is cleared and
        // 2001013 is sent.
        if (GameUtil.isQueueing()) {
            ZennoRioSDK.clearGameData();
            ZennoRioSDK.sendACGGameEventBroadcast(60, "601050", "因同账号在其它设备启游戏导致踢出排队");
        } else {
            stop();
            ZennoRioSDK.clearGameData();
            ZennoRioSDK.sendACGGameEventBroadcast(200, "2001013", "因账户在其它设备登录而被踢出游戏");
        }

    }

    private void dealTrialRemaindReceiveEvent(CGDownlinkReceiveBaseData data) {
        // Forwards the server's own code and message as a type-40 event. A payload without a code
        // is dropped.
        if (TextUtils.isEmpty(data.data)) {
            return;
        }
        CGDownlinkReceiveInnerData innerData = JSONObject.parseObject(data.data, CGDownlinkReceiveInnerData.class);
        if (innerData == null) {
            return;
        }
        if (ZennoRioSDK.checkInvalidCGEventManager()) {
            return;
        }

        String code = innerData.code;
        String message = innerData.message;
        if (TextUtils.isEmpty(code)) {
            return;
        }
        ZennoRioSDK.sendACGGameEventBroadcast(40, code, message);
    }

    /**
     * 处理游戏启动完成下行数据
     *
     * @param downlinkReceiveBaseData
     */
    private void dealGameStartReceiveEvent(CGDownlinkReceiveBaseData downlinkReceiveBaseData) {
        // Start results before init are dropped.
        if (!GameUtil.isGameInit()) {
            return;
        }
        // The parse result is read below without a null check.
        CGDownlinkResponseGameStartData responseData = JSONObject.parseObject(downlinkReceiveBaseData.data, CGDownlinkResponseGameStartData.class);

        if (!GameUtil.isGameInit()) {
            removeDelayStartEvent();
            return;
        }
        // Success broadcasts 201020, records "11001", cancels the start timer and starts the
        // script timer if no script code exists yet, the same as dealResponseGameEventForStart.
        // Failure records "11002" and also cancels the start timer.
        if (responseData.success) {
            ZennoRioSDK.sendACGGameEventBroadcast(20, "201020", "游戏启动成功");
            mResponseStartCode = "11001";
            removeDelayStartEvent();
            if (ZennoRioSDK.checkValidCGGameManager() && TextUtils.isEmpty(GameUtil.getResponseScriptCode())) {
                ZennoRioSDK.getCGGameManager().sendDelayScriptEvent();
            }
        } else {
            ZennoRioSDK.sendACGGameEventBroadcast(20, "201021", "游戏启动失败");
            mResponseStartCode = "11002";
            removeDelayStartEvent();
        }

        // Each ext item is checked for the two last-exit conditions and produces 601010 or 601020.
        // Items matching neither leave type at -1 and are skipped.
        if (responseData != null && responseData.ext != null && responseData.ext.size() > 0) {
            for (CGDownlinkResponseGameStartData.ExtItem extItem : responseData.ext) {
                if (ZennoRioSDK.checkInvalidCGEventManager()) {
                    return;
                }
                String code = "";
                String message = "";
                int type = -1;
                if (responseData.lastGameExitSaveFailed(extItem)) {
                    type = 60;
                    code = "601010";
                    message = "上次退出游戏存档失败";
                } else if (responseData.lastGameExitUnknown(extItem)) {
                    type = 60;
                    code = "601020";
                    message = "上次退出游戏未知异常";
                }

                if (-1 != type) {
                    ZennoRioSDK.sendACGGameEventBroadcast(type, code, message);
                }
            }
        }
    }

    private void dealGameInit(CGDownlinkReceiveBaseData data) {
        // One generated request id is shared by every report made during this init.
        GameInitData initData = JSONObject.parseObject(data.data, GameInitData.class);
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("requestId", CGGameEventUtil.generateRequestId());
        // Runs before the success check, but acts only on a successful restart init. In that case
        // it clears and restores session data before the settings below are applied.
        preDealSchedMode(data, initData);
        // The failure branch uses queue state 8027 outside restart mode to mean the queue must be
        // redone. Any other failure, or 8027 while restarting, broadcasts 601030.
        if (initData == null || !initData.success) {
            if (initData.queueState == 8027
                    && !mSchedRestartMode) {
                LogUtil.e(TAG, "需要重新发起排队");
                String api = data.type;
                CGGameEventUtil.reportQueueStateEvent("shedule", ZennoRioSDK.checkValidCGDispatchManager() ? ZennoRioSDK.getCGDispatchManager().getQueueUpApi() : api, null,
                        String.valueOf(initData.queueState), null, extraInfo, String.valueOf(initData.queueState));
                // No new dispatch request is made while one is in flight or before a mix game id
                // exists. The queue state is still reported above.
                if (GameUtil.isRequestingDispatch() || TextUtils.isEmpty(GameUtil.getMixGameId())) {
                    return;
                }
                if (!ZennoRioSDK.checkValidCGDispatchManager()) {
                    return;
                }
                ZennoRioSDK.getCGDispatchManager().requestDispatch(false);
                return;
            }
            if (ZennoRioSDK.checkInvalidCGEventManager()) {
                return;
            }
            ZennoRioSDK.sendACGGameEventBroadcast(60, "601030", "游戏容器初始化失败");
            extraInfo.put("event", "gameInit");
            extraInfo.put("_state", "601030");
            CGGameEventUtil.reportAccsEvent("shedule", null, data, "601030", "游戏容器初始化失败", extraInfo);
            return;
        }
        // Settings are applied before the plugin switch, so codec, bitrate and timeouts are in
        // place whichever adapter is chosen.
        dealGameInitSetting(initData);

        LogUtil.e(TAG, "switchPlugin");
        // If the plugin for initData.isv fails to load, 301010 is broadcast and nothing below
        // runs, so the game is never marked initialized.
        if (!GameUtil.switchPlugin(initData.isv, true)) {
            ZennoRioSDK.sendACGGameEventBroadcast(30, "301010", "远程游戏插件包未加载成功");
            return;
        }
        // When the dispatch manager says the game cannot launch directly, this init is treated as
        // queue completion: a slot JSON is broadcast as 401020, and no token, address or init flag
        // is set.
        boolean isValidateQueue = (ZennoRioSDK.checkValidCGDispatchManager() && !ZennoRioSDK.getCGDispatchManager().canDirectLaunchGame()) ? true : false;
        if (isValidateQueue) {
            CGSlotObj cgSlotObj = new CGSlotObj();
            cgSlotObj.slotstate = CGSlotObj.STATE_DISPATCHEDG;
            cgSlotObj.ttl = initData.ttl;
            cgSlotObj.mixGameId = initData.mixGameId;
            if (ZennoRioSDK.checkInvalidCGEventManager()) {
                return;
            }
            LogUtil.e(TAG, "广播通知外部排队完成");
            ZennoRioSDK.sendACGGameEventBroadcast(40, "401020", JSONObject.toJSONString(cgSlotObj));
            extraInfo.put("action", "end");
            String api = data.type;
            CGGameEventUtil.reportQueueStateEvent("shedule", ZennoRioSDK.checkValidCGDispatchManager() ? ZennoRioSDK.getCGDispatchManager().getQueueUpApi() : api, null,
                    String.valueOf(CGQueueStateEnum.QUEUE_DISPATCHED), null, extraInfo, String.valueOf(CGQueueStateEnum.QUEUE_DISPATCHED.mCode));
        } else {
            // Token and region go through their setters, so rejected values keep whatever was set
            // before.
            setGameToken(initData.gameToken);
            setRegionCode(initData.regionId);
            // Only the first endpoint of type "Native" supplies host and port, and the loop stops
            // there. Without such an endpoint, mIP and mPort keep their earlier values.
            if (initData.endpoints != null && !initData.endpoints.isEmpty()) {
                for (GameInitData.EndpointsItem itItem : initData.endpoints) {
                    if ("Native".equals(itItem.type)) {
                        setIP(itItem.accessHost);
                        setPort(itItem.accessPort);
                        CGGameEventUtil.putGameInitReportExtraInfo(itItem.areaId, itItem.isp, itItem.regionId, initData.isv, initData.instanceId);
                        break;
                    }
                }
            }
            if (ZennoRioSDK.checkInvalidCGEventManager()) {
                return;
            }
            // An empty host or a port of zero or less is reported as 609010, and the game is not
            // marked initialized.
            if (TextUtils.isEmpty(mIP) || mPort <= 0) {
                ZennoRioSDK.sendACGGameEventBroadcast(60, "609010", "容器初始化异常（ip/port为空）");
                extraInfo.put("event", "gameInit");
                extraInfo.put("_state", "609010");
                CGGameEventUtil.reportAccsEvent("shedule", null, data, "609010", "容器初始化异常（ip/port为空）", extraInfo);
            } else {
                // The raw init JSON is handed to the launch-info adapter, then the predicted start
                // and script times are broadcast before the launch event.
                dealGameLaunchInfo(data.data);
                sendGameTimeInfoEvent();
                // The same track map of trackInfo, ip, port and token goes either to the restart
                // manager or out as 201010, depending on restart mode.
                HashMap<String, Object> trackInfoMap = new HashMap<>();
                if (initData != null && !TextUtils.isEmpty(initData.trackInfo)) {
                    trackInfoMap.put("trackInfo", initData.trackInfo);
                    GameUtil.tryAddVmidToExtraInfo(initData.trackInfo);
                }
                trackInfoMap.put("ip", mIP);
                trackInfoMap.put("port", mPort);
                trackInfoMap.put("token", mGameToken);
                if (isSchedRestartMode()) {
                    ZennoRioSDK.getCGGameRestartManager().sendRestarteBeginEvent(trackInfoMap);
                } else {
                    ZennoRioSDK.sendACGGameEventBroadcast(20, "201010", "可以启动游戏页 activity", trackInfoMap);
                }
                // Init is marked before trySendGameReadyEvent runs. The start and script handlers
                // above test GameUtil.isGameInit, so results arriving after this point are acted
                // on.
                GameUtil.setGameInit(true);
                trySendGameReadyEvent();
                // The report extra info records game stage 2 once init has succeeded.
                CGGameEventUtil.putCGReportExtraInfo("10", "game_stage", Integer.valueOf(2));
                extraInfo.put("event", "gameInit");
                extraInfo.put("_state", 0);
                CGGameEventUtil.reportAccsEvent("shedule", null, data, "0", "success", extraInfo);
                LogUtil.e("ACG_PERFORMANCE", "deal_game_init:" + System.currentTimeMillis());
                CGTimeLogProtocol cgTimeLogProtocol = ZennoRioService.getService(CGTimeLogProtocol.class);
                if (cgTimeLogProtocol != null) {
                    cgTimeLogProtocol.timeFlow(true, "game_start", "click_and_start");
                    cgTimeLogProtocol.timeFlow(false, "", "deal_game_init");
                }
            }
        }
    }

    public void trySendGameReadyEvent() {
        // Replays the start and script results known so far. With start "11001" and script
        // "10001", the first block starts the script timer and the second block cancels it again.
        if ("11001".equals(GameUtil.getResponseStartCode())) {
            ZennoRioSDK.sendACGGameEventBroadcast(20, "201020", "游戏启动成功");
            removeDelayStartEvent();
            if (ZennoRioSDK.checkValidCGGameManager()) {
                ZennoRioSDK.getCGGameManager().sendDelayScriptEvent();
            }
        } else if ("11002".equals(GameUtil.getResponseStartCode())) {
            ZennoRioSDK.sendACGGameEventBroadcast(20, "201021", "游戏启动失败");
            removeDelayStartEvent();
        } else {
            if (ZennoRioSDK.checkValidCGGameManager()) {
                ZennoRioSDK.getCGGameManager().sendDelayStartEvent();
            }
        }
        // Each script result is rebroadcast only as the 20-series code. The 270-series codes sent
        // by the other paths are not repeated here.
        if ("10001".equals(GameUtil.getResponseScriptCode())) {
            ZennoRioSDK.sendACGGameEventBroadcast(20, "201030", "游戏脚本加载成功");
            removeDelayScriptEvent();
        } else if ("10002".equals(GameUtil.getResponseScriptCode()) || "10100".equals(GameUtil.getResponseScriptCode())) {
            ZennoRioSDK.sendACGGameEventBroadcast(20, "201031", "游戏脚本加载失败" + GameUtil.getResponseScriptCode());
            removeDelayScriptEvent();
        }
    }

    private void dealGameInitSetting(GameInitData initData) {
        // Without a setting object, only the restart flag is taken, from initData.restart, and all
        // other fields keep their values.
        GameInitData.Setting settingObj = initData.setting;
        if (settingObj != null) {
            mDefaultSetting = settingObj.defaultSetting;
            CGGameEventUtil.putCGReportExtraInfo("10", mDefaultSetting);
            // The mode is restart if either the schedMode string says so or the restart flag is
            // set. Schedmode "normal" with restart true therefore stores "restart".
            mSchedRestartMode = TextUtils.equals("restart", settingObj.schedMode) || initData.restart;
            mSchedMode = settingObj.schedMode;
            if (mSchedRestartMode) {
                mSchedMode = "restart";
            }
            CGGameEventUtil.putCGReportExtraInfo("10", "dispatchMode", mSchedMode);
            // A script action exists exactly when the server gave a positive script timeout.
            mHasScriptAction = settingObj.scriptTimeOut > 0;
            if (!TextUtils.isEmpty(mDefaultSetting)) {
                try {
                    JSONObject object = JSON.parseObject(mDefaultSetting);
                    // fastjson's getIntValue returns 0 for a missing key, so a defaultSetting
                    // without defaultBitRate sets the game bitrate to 0. A parse failure leaves
                    // all three values as they were.
                    setDefaultCodec(object.getIntValue("defaultCodec")); //默认codec
                    setRealResolution(object.getString("realResolution")); //默认resolution
                    setGameBitrate(object.getIntValue("defaultBitRate")); //默认bitrate
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The limits are stored raw. Values below 800 are raised only when read through the
            // getters.
            String bitRateLimit = settingObj.bitRateLimit;
            if (!TextUtils.isEmpty(bitRateLimit)) {
                JSONObject object = JSON.parseObject(bitRateLimit);
                setMinBitrate(object.getIntValue("min")); //最低bitrate
                setMaxBitrate(object.getIntValue("max")); //最大bitrate
            }
            // A zero or negative script timeout leaves the current mScriptTimeOut unchanged,
            // including any value set earlier by a caller.
            if (settingObj.scriptTimeOut > 0) {
                setScriptTimeOut(settingObj.scriptTimeOut);   //脚本加载超时时间
            }
        } else {
            mSchedRestartMode = initData.restart;
        }
    }

    private void preDealSchedMode(CGDownlinkReceiveBaseData data, GameInitData initData) {
        // Acts only when both the setting and the success flag are present and restart mode is
        // indicated.
        if (initData == null || initData.setting == null) {
            return;
        }
        boolean schedRestartMode = TextUtils.equals("restart", initData.setting.schedMode) || initData.restart;
        if (initData.success && schedRestartMode) {
            String extraInfo = mExtraInfo;
            String controllerList = mCurrentControllerList;
            // The keyboard and gamepad lists are copied into new lists, so the snapshot does not
            // depend on what the clear does to the originals.
            List<CGKeyBoardData> mKeyboardDatas = new ArrayList<CGKeyBoardData>(mKeyBoardData);
            List<CGGamepad> mGamepadDatas = new ArrayList<>();
            if (mGamepadData != null && !mGamepadData.isEmpty()) {
                mGamepadDatas.addAll(mGamepadData);
            }
            // The clear runs first, then the downlink's mixUserId is reapplied, then the restart
            // manager restores its data.
            ZennoRioSDK.clearGameData();
            dealDownLinkReceiveData(data);
            // The restart flag is assigned after the clear.
            mSchedRestartMode = schedRestartMode;
            ZennoRioSDK.getCGGameRestartManager().restoreData();
            // The snapshot values are written back last, after the restart manager's restore, so
            // they are the values that remain.
            mExtraInfo = extraInfo;
            mCurrentControllerList = controllerList;
            mKeyBoardData.addAll(mKeyboardDatas);
            if (mGamepadData != null && !mGamepadDatas.isEmpty()) {
                mGamepadData.addAll(mGamepadDatas);
            }
        }
    }

    private void dealGameLaunchInfo(String launchInfo) {
        // The raw init JSON is passed through as-is, and nothing is stored when the adapter is
        // missing or the string is empty.
        CGLaunchIfoProtocol adapter = ZennoRioService.getService(CGLaunchIfoProtocol.class);
        if (null != adapter && !TextUtils.isEmpty(launchInfo)) {
            adapter.setLaunchInfoJsonStr(launchInfo);
        }
    }

    /**
     * 启动云游戏
     *
     * @param context          上线文
     * @param containerView    画面容器
     * @param surfaceTexture   SurfaceTexture
     * @param screenDirection  方向
     */
    public void start(Context context, FrameLayout containerView, SurfaceTexture surfaceTexture, int screenDirection) {
        // Only the context and the container are checked, so a null texture still reaches the
        // shared start.
        if (null == context || null == containerView ) {
            TLogUtil.logw(TAG, "context is null or containerView is null or surfaceTexture is null");
            return;
        }
        CGGameStartObj startObj = new CGGameStartObj();
        startObj.mSurfaceTexture = surfaceTexture;
        start(context, containerView, startObj, screenDirection);
    }

    public void start(Context context, FrameLayout containerView, Surface surface, int screenDirection) {
        // Unlike the texture overload, a null surface stops the launch.
        if (null == context || null == containerView || null == surface) {
            TLogUtil.logw(TAG, "context is null or containerView is null or surface is null");
            return;
        }
        CGGameStartObj startObj = new CGGameStartObj();
        startObj.surface = surface;
        start(context, containerView, startObj, screenDirection);
    }

    public void start(Context context, FrameLayout containerView, int screenDirection) {
        // Starts without a surface or texture, leaving both unset in the start object.
        if (null == context || null == containerView) {
            TLogUtil.logw(TAG, "context is null or containerView is null");
            return;
        }
        CGGameStartObj startObj = new CGGameStartObj();
        start(context, containerView, startObj, screenDirection);
    }
    /**
     * 启动云游戏
     *
     * @param context          上线文
     * @param containerView    画面容器
     * @param startObj         启动参数
     * @param screenDirection  方向
     */
    private void start(Context context, FrameLayout containerView, CGGameStartObj startObj, int screenDirection) {
        // The public overloads have already checked these arguments, so this check matters only if
        // another internal caller is added.
        if (null == context || null == containerView || null == startObj) {
            TLogUtil.logw(TAG, "context is null or containerView is null or startObj is null");
            return;
        }
        mContainerView = containerView;
        //需要在其他依赖于touchAble字段初始化之前被调用
        configByTouchAble();
        // Token, ip and port come from the fields set during dealGameInit. Calling start before
        // init sends the empty defaults.
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            // mIsOnGameStart becomes true only when an adapter exists to receive onStart.
            mIsOnGameStart = true;
            startObj.containerView = containerView;
            startObj.codecMethod = GameUtil.getCodecMethod();
            startObj.gameToken = mGameToken;
            startObj.ip = mIP;
            startObj.port = mPort;
            cgISVProtocol.onStart(context, startObj, screenDirection);
        } else {
            TLogUtil.logw(TAG, "cgISVProtocol is null");
        }
        // The time log and the reconnect listener are set up even when no adapter was registered.
        CGTimeLogProtocol cgTimeLogProtocol = ZennoRioService.getService(CGTimeLogProtocol.class);
        if (cgTimeLogProtocol != null) {
            cgTimeLogProtocol.timeFlow(false, "", "start");
        }
        // register reconnect event listener
        if (ZennoRioSDK.checkValidCGGameReconnectManager()) {
            ZennoRioSDK.getCGGameReconnectManager().register();
        }
    }

    private void configByTouchAble() {
        // Overwrites any earlier values from setTouchEventEnabled or setPhysicalGamePadEnabled.
        // Touch mode hides the virtual pad, enables touch conversion and disables the physical
        // pad.
        if (mTouchAble){
            mVirtualGamePadEnabled = false;
            mTouchEventEnabled = true;
            mPhysicalGamePadEnabled = false;
        }else {
            mVirtualGamePadEnabled = mEnablePaasSdkGamePad;
            mTouchEventEnabled = false;
            mPhysicalGamePadEnabled = true;
        }
    }

    private void addGamePadView(FrameLayout containerView) {
        // The view is added even when the virtual pad is disabled, but it is set to GONE first.
        if (mEnablePaasSdkGamePad) {
            CGGamePadProtocol gamePadProtocol = ZennoRioSDK.getAdapter(CGGamePadProtocol.class);
            if (null != gamePadProtocol) {
                View gamePadView = gamePadProtocol.getGamePadView();
                if (null != gamePadView) {
                    if (!mVirtualGamePadEnabled) {
                        gamePadView.setVisibility(View.GONE);
                    }
                    // Android throws if a View that already has a parent is added to another
                    // parent. It is therefore detached first, which also lets a repeated
                    // first_display re-attach it.
                    if (gamePadView.getParent() != null && gamePadView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) gamePadView.getParent()).removeView(gamePadView);
                    }
                    containerView.addView(gamePadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    /**
     * 停止云游戏
     */
    public void stop() {
        // Stops the engine and resets the pad but leaves session data in place. Callers such as
        // the kickoff handler clear data separately.
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.onStop();
        }
        if (mEnablePaasSdkGamePad) {
            CGGamePadProtocol gamePadProtocol = ZennoRioService.getService(CGGamePadProtocol.class);
            if (null != gamePadProtocol) {
                gamePadProtocol.reset();
            }
        }
        // unregister reconnect event listener
        if (ZennoRioSDK.checkValidCGGameReconnectManager() && ZennoRioSDK.checkValidContext()) {
            // The reconnect listener is unregistered only while the SDK context is still valid.
            ZennoRioSDK.getCGGameReconnectManager().unRegister();
        }
    }

    /**
     * 暂停云游戏
     */
    public void pause() {
        // The background state is reported only when an adapter exists. Here 1 means background
        // and resume reports 0.
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.onPause();
            isAppBackground(1);
        }
    }

    /**
     * 恢复云游戏
     */
    public void resume() {
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.onResume();
            isAppBackground(0);
        }
    }

    /**
     * 上报应用前后台状态
     *
     * @param isBackground
     */
    private void isAppBackground(int isBackground) {
        // The state goes out as a running-stage monitor event under the key "_state".
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("event", "isAppBackground");
        extraInfo.put("_state", isBackground);
        CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null,
                null, null, extraInfo);
    }

    /**
     * 发送独立自定义手柄事件
     *
     * @param obj 事件封装
     */
    public void customGamepadEvent(CGCustomGamepadEventObj obj) {
        // Like every input-forwarding method here, the event is dropped without notice when no
        // adapter is registered.
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.onGamepadEvent(obj);
        }
    }

    /**
     * 发送独立自定义鼠标事件
     * @param obj
     */
    public void customMouseEvent(CGMouseEventObj obj) {
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.onCustomMouseEvent(obj);
        }
    }

    /**
     * 发送独立自定义键盘事件
     * @param obj
     */
    public void customKeyboardEvent(CGKeyboardEventObj obj) {
        // The object's key code, action and timestamp are passed as separate arguments, unlike the
        // default keyboard path, which passes the whole object.
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.onCustomKeyBoardEvent(obj.keyCode, obj.action, obj.eventTimestamp);
        }
    }

    /**
     * 发送默认触摸事件信号
     *
     * @param motionEvent
     */
    public void defaultTouchEvent(MotionEvent motionEvent) {
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.onTouchEvent(motionEvent);
        }
    }

    /**
     * 发送默认鼠标事件信号
     * @param motionEvent
     */
    public void defaultMouseEvent(CGMouseEventObj motionEvent) {
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.onMouseEvent(motionEvent);
        }
    }

    /**
     * 发送默认键盘事件信号
     * @param motionEvent
     */
    public void defaultKeyboardEvent(CGKeyboardEventObj motionEvent) {
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.onKeyBoardEvent(motionEvent);
        }
    }
    /**
     * 获取当前接入过程的sessionid
     *
     * @return
     */
    public String getGameSession() {
        return mGameSession;
    }

    public void setGameSession(String gameSession) {
        // Every change is also recorded in the report extra info, so later reports carry the new
        // session.
        this.mGameSession = gameSession;
        CGGameEventUtil.putCGReportExtraInfo("10", "gameSession", mGameSession);
    }

    /**
     * 清理游戏数据
     */
    public void destroy() {
        // Destroy only clears data. It does not stop the engine or unregister from the event bus.
        clearGameData();
    }

    public void clearGameData() {
        // Some fields are kept across sessions, among them the H265 support result, VIP level,
        // host and force-start flags, device type, supported providers, link-play flag, mouse and
        // keyboard flags, default setting, sched mode and game command parameter.
        TLogUtil.logi(TAG, "clearGameData");
        mExtraInfo = "";
        mMixGameId = "";
        mGameSession = "";
        mInvitationCode = "";
        mStartTime = 0;
        mGameToken = "";
        mEnableVirtualController = true;
        mEnableCustomInputEvent = false;
        mRegionCode = "";
        mPlayerIndex = 1;
        mAccessSecret = "";
        mAccessKey = "";
        mUserId = "";
        mUserLevel = 0;
        mUserPriority = 0;
        mEnablePaasSdkGamePad = true;
        mTouchAble = false;
        mVirtualGamePadEnabled = true;
        mTouchEventEnabled = false;
        mPhysicalGamePadEnabled = true;
        mGameFirstUIDisplayed = false;
        mIP = "";
        mPort = 0;
        mBitrate = -1;
        mTempBitrate = -1;
        mFPS = -1;
        mResolution = -1;
        // The codec is recomputed from the stored H265 support result, which itself is not reset.
        initCodeC();
        mConnectType = 1;
        mReConnect = true;
        mHasModifyGameDecoder = false;
        mCurrentControllerList = "";
        // New lists are assigned rather than clearing the old ones, so lists already returned by
        // the getters keep their contents.
        mKeyBoardData = new ArrayList<>();
        mGamepadData = new ArrayList<>();
        mIsvType = ISV_OBREVO;
        mRealResolution = "";
        mBitrateAdaption = true;
        mMaxBitrate = -1;
        mMinBitrate = -1;
        mDisableAutoReConnectInGame = false;
        mStartTimeOut = 0;
        mScriptTimeOut = 0;
        mTenantBizParam = "";
        mResponseScriptCode = "";
        mResponseStartCode = "";
        mIsGameError = false;
        mDisableAutoAdapterView = false;
        mIsScriptTimeOut = false;
        mIsStartTimeOut = false;
        // Pending start and script timeouts are cancelled, so no poll fires for a cleared session.
        removeDelayScriptEvent();
        removeDelayStartEvent();
        mAdaptionTaskId = "";
        mSkipDispatch = false;
        mIsGameInit = false;
        mIsReceiveGameInitEvent = false;
        mIsFinishGameDispatch = false;
        mGameInitData = null;
        mGameType = "";
        mIsGameVertical = false;
        mIsOnGameStart = false;
        mSchedRestartMode = false;
        mHasScriptAction = false;
        // Runs after initCodeC, so the default codec takes the recomputed value.
        mDefaultCodec = codec;
        mGameInput = "";
        mGameResolution = "";
        // Only the record of sent codes is emptied, and the set of unrepeatable codes stays.
        mHasSendUnRepeatableCodes.clear();
    }

    /**
     * 获取游戏id
     *
     * @return
     */
    public String getMixGameId() {
        return mMixGameId;
    }

    public void setMixGameId(String mixGameId) {
        this.mMixGameId = mixGameId;
    }

    /**
     * 获取邀请码
     *
     * @return
     */
    public String getInvitationCode() {
        return mInvitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.mInvitationCode = invitationCode;
    }

    /**
     * 获取游戏启动时间
     *
     * @Return
     */
    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    /**
     * 获取游戏token
     *
     * @return
     */
    public String getGameToken() {
        return mGameToken;
    }

    public void setGameToken(String gameToken) {
        // Values rejected by GameUtil.isNoEmptyValue leave the previous token unchanged, and
        // setUserId, setIP, setExtraInfo and the other guarded setters follow the same rule.
        if (GameUtil.isNoEmptyValue(gameToken)) {
            this.mGameToken = gameToken;
        }
    }

    public boolean isEnableVirtualController() {
        return mEnableVirtualController;
    }

    public void setEnableVirtualController(boolean enableVirtualController) {
        this.mEnableVirtualController = enableVirtualController;
    }

    public boolean isEnableCustomInputEvent() {
        return mEnableCustomInputEvent;
    }

    public void setEnableCustomInputEvent(boolean enableCustomInputEvent) {
        this.mEnableCustomInputEvent = enableCustomInputEvent;
    }

    public String getRegionCode() {
        return mRegionCode;
    }

    public void setRegionCode(String regionCode) {
        this.mRegionCode = regionCode;
    }

    public int getPlayerIndex() {
        return mPlayerIndex;
    }

    public void setPlayerIndex(int playerIndex) {
        this.mPlayerIndex = playerIndex;
    }

    /**
     * 传入Token相关
     *
     * @param accessKey
     * @param accessSecret
     */
    public void setAccessData(String accessKey, String accessSecret) {
        this.mAccessKey = accessKey;
        this.mAccessSecret = accessSecret;
    }

    public void setUserId(String userId) {
        if (GameUtil.isNoEmptyValue(userId)) {
            this.mUserId = userId;
        }
    }

    public String getUserId() {
        return mUserId;
    }

    public int getUserLevel() {
        return mUserLevel;
    }

    public void setUserLevel(int userLevel) {
        this.mUserLevel = userLevel;
    }

    public int getVipLevel() {
        return mVipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.mVipLevel = vipLevel;
    }

    public int getUserPriority() {
        return mUserPriority;
    }

    public void setUserPriority(int userPriority) {
        this.mUserPriority = userPriority;
    }

    public String getAccessKey() {
        return mAccessKey;
    }

    public String getAccessSecret() {
        return mAccessSecret;
    }

    public void setEnablePaasSdkGamePad(boolean enablePaasSdkGamePad) {
        this.mEnablePaasSdkGamePad = enablePaasSdkGamePad;
    }

    public void setVirtualGamePadEnabled(boolean enabled) {
        // When the SDK pad is disabled, the call is ignored entirely and the flag keeps its old
        // value.
        if (mEnablePaasSdkGamePad) {
            mVirtualGamePadEnabled = enabled;

            // Changes visibility immediately if the pad view exists, so this works both before and
            // after the view is attached.
            CGGamePadProtocol gamePadProtocol = ZennoRioSDK.getAdapter(CGGamePadProtocol.class);
            if (gamePadProtocol != null) {
                View gamePadView = gamePadProtocol.getGamePadView();
                if (gamePadView != null) {
                    if (mVirtualGamePadEnabled) {
                        gamePadView.setVisibility(View.VISIBLE);
                    } else {
                        gamePadView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public boolean getVirtualGamePadEnabled() {
        // Reports false whenever the SDK pad is disabled, whatever the stored flag says.
        if (mEnablePaasSdkGamePad) {
            return mVirtualGamePadEnabled;
        }
        return false;
    }

    public void setTouchEventEnabled(boolean enabled) {
        // start overwrites this through configByTouchAble, so only values set after start last.
        mTouchEventEnabled = enabled;
    }

    public boolean getTouchEventEnabled() {
        return mTouchEventEnabled;
    }

    public void setPhysicalGamePadEnabled(boolean enabled) {
        mPhysicalGamePadEnabled = enabled;
    }

    public boolean getPhysicalGamePadEnabled() {
        return mPhysicalGamePadEnabled;
    }

    public boolean isTouchAble() {
        return mTouchAble;
    }

    public void setTouchAble(boolean touchAble) {
        // Takes effect at the next start, when configByTouchAble reads it.
        mTouchAble = touchAble;
    }

    public String getIP() {
        return mIP;
    }

    public void setIP(String IP) {
        if (GameUtil.isNoEmptyValue(IP)) {
            this.mIP = IP;
        }
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        // Stored without validation. dealGameInit treats zero or below as a missing port.
        this.mPort = port;
    }

    public void setGameBitrate(int bitrate) {
        this.mBitrate = bitrate;
    }

    public int getGameBitrate() {
        return mBitrate;
    }

    public void setTempBitrate(int tempBitrate) {
        // Held until the GAME_CMD acknowledgement in receiveEvent commits it.
        this.mTempBitrate = tempBitrate;
    }

    public void setFPS(int FPS) {
        this.mFPS = FPS;
    }

    public int getFPS() {
        return mFPS;
    }

    public void setResolution(int resolution) {
        this.mResolution = resolution;
    }

    public int getResolution() {
        return mResolution;
    }

    public int getCodec() {
        return codec;
    }

    public void setCodec(int codec) {
        // Replaced by initCodeC on the next checkDeviceSupportH265 or clearGameData.
        this.codec = codec;
    }

    public void setMouseEventEnabled(boolean enabled) {
    	mMouseEnabled = enabled;
    }

    public boolean getMouseEventEnabled() {
    	return mMouseEnabled;
    }

    public void setKeyboardEventEnabled(boolean enabled) {
    	mKeyboardEnabled = enabled;
    }

    public boolean getKeyboardEventEnabled() {
    	return mKeyboardEnabled;
    }

    /**
     * 针对玩家的独立自定义按键的注册方法
     * @return 返回自定义的手柄序号
     */
    public int customRegisterGamepad() {
        // Always returns -1, and the matching unregister below does nothing.
        return -1;
    }

    /**
     * 针对玩家的独立自定义按键的反注册方法
     */
    public void customUnregisterGamepad(int index) {
        return;
    }

    /**
     * 向游戏发送指令
     * @param command 指令内容
     */
    public void serviceSendCommand(String command) {
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            // Each command is stamped with the current wall-clock time in milliseconds.
            cgISVProtocol.sendMSGToGame(command, System.currentTimeMillis());
        }
    }

    public void setAudioMute(Context context, boolean mute) {
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.setAudioMute(context, mute);
        }
    }

    /**
     * 向游戏透传数据
     */
    public void sendDataToGame(byte[] msg) {
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.sendDataToGame(msg, System.currentTimeMillis());
        }
    }

    public void sendSensorData(int type, int x, int y, int z) {
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.sendSensorData(type, x, y, z);
        }
    }

    public void setReceiveDateTime(Context context, int second) {
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.setReceiveDateTime(context, second);
        }
    }

    /**
     * 检测设备是否支持H265,保存检测结果，同步更新codec
     */
    public void checkDeviceSupportH265() {
        // Stores the detection result, then recomputes codec from it. Devices without H265 get 1.
        mDeviceSuportH265 = GameUtil.supportH265Decoder();
        initCodeC();
    }

    private void initCodeC() {
        //优先使用265,不支持系统层面的265则使用264， 2: h265, 1: h264
        codec = mDeviceSuportH265 ? 2 : 1;
    }

    public boolean isDeviceSupportH265() {
        return mDeviceSuportH265;
    }

    public boolean getGameFirstUIDisplayed(){
        return  mGameFirstUIDisplayed;
    }

    /**
     * 获取云游戏的链接方式：0-中心分配，1-自建分配
     */
    public int getConnectType() {
        // The getter also repairs the field, so a stored 5 is rewritten to 1 and 1 is returned.
        if (!isvalidConnectType()) {
            mConnectType = 1;
        }
        return mConnectType;
    }

    /**
     * 设置云游戏的链接方式：仅0和1有效，0-中心分配，1-独立分配
     */
    public void setConnectType(int connectType) {
        // Any int is stored, and only getConnectType narrows it to 0 or 1.
        this.mConnectType = connectType;
    }

    /**
     * 判断url拼接参数中的connect参数值是否合法
     *
     * @return
     */
    private boolean isvalidConnectType() {
        return mConnectType == 0 || mConnectType == 1;
    }

    /**
     * 获取是否可重连
     */
    public boolean getReConnect() {
        return mReConnect;
    }

    /**
     * 设置是否可重连
     */
    public void setReConnect(boolean reConnect) {
        this.mReConnect = reConnect;
    }

    /**
     * 获取业务侧分配返回的默认配置
     */
    public String getDefaultSetting() {
        return mDefaultSetting;
    }

    /**
     * 获取当前游戏启动模式,如restart为故障重启
     *
     * @return
     */
    public String getSchedMode() {
        return mSchedMode;
    }

    public void setVideoScreen(final Context context, int screen) {
        // Only screen values 0 to 3 with a non-null context are forwarded.
        if (context == null || screen < 0 || screen > 3) {
            return;
        }
        CGISVProtocol isvProtocol = ZennoRioSDK.getAdapter(CGISVProtocol.class);
        if (isvProtocol != null) {
            isvProtocol.setVideoScreen(context, screen);
        }
    }

    /**
     * 获取游戏额外的参数
     *
     * @return
     */
    public String getGameCmdParam() {
        return mGameCmdParam;
    }

    /**
     * 设置游戏额外参数
     *
     * @param params
     */
    public void setGameCmdParam(String params) {
        this.mGameCmdParam = params;
    }

    /**
     * 设置额外参数
     *
     * @return
     */
    public void setExtraInfo(String extraInfo) {
        if (GameUtil.isNoEmptyValue(extraInfo)) {
            this.mExtraInfo = extraInfo;
        }
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public boolean isHost() {
        return mIsHost;
    }

    public void setIsHost(boolean isHost) {
        this.mIsHost = isHost;
    }

    public boolean isForceStart() {
        return mIsForceStart;
    }

    public void setForceStart(boolean isForceStart) {
        this.mIsForceStart = isForceStart;
    }

    /**
     * 设置默认的容器类型
     *
     * @param type
     */
    public void setDefaultPlugin(int type) {
        // Only sets the type that switchDefaultPlugin falls back to. No adapter is registered
        // here.
        if (isValidISVType(type)) {
            mIsvType = type;
        }
    }

    /**
     * 切换容器类型
     *
     * @param isvType
     * @param defaultWhenNull 如果没有是否使用默认的容器类型
     */
    public void switchPlugin(int isvType, boolean defaultWhenNull) {
        // Registers one adapter under several service protocols, which replaces what was
        // registered before. ISV_OBREVO and 9999 do not register a CGTimeLogProtocol.
        LogUtil.d(TAG, "switchPlugin:" + isvType);
        // Each case stores the type before registering. For 9999 with no helper and
        // defaultWhenNull set, the type is already 9999, so switchDefaultPlugin calls
        // switchPlugin(9999, false), which registers nothing.
        switch (isvType) {
            case ISV_SELF:
                mIsvType = isvType;
                ZennoRioAdapter adapter = new ZennoRioAdapter();
                ZennoRioService.registerService(CGISVProtocol.class, adapter);
                ZennoRioService.registerService(CGISVCallBackProtocol.class, adapter);
                ZennoRioService.registerService(CGTimeLogProtocol.class, adapter);
                LogUtil.e(TAG, "self:" + mIsvType);
                break;
            case ISV_OBREVO:
                mIsvType = isvType;
                GameSurfaceAdapter gameSurfaceAdapter = new GameSurfaceAdapter();
                ZennoRioService.registerService(CGISVProtocol.class, gameSurfaceAdapter);
                ZennoRioService.registerService(CGISVCallBackProtocol.class, gameSurfaceAdapter);
                LogUtil.e(TAG, "OBREVO:" + mIsvType);
                break;
            case ISV_MOBILE_CLIENT:
                mIsvType = isvType;
                ZennoRioAdapter zennoRioAdapter = new ZennoRioAdapter();
                ZennoRioService.registerService(CGISVProtocol.class, zennoRioAdapter);
                ZennoRioService.registerService(CGISVCallBackProtocol.class, zennoRioAdapter);
                ZennoRioService.registerService(CGTimeLogProtocol.class, zennoRioAdapter);
                LogUtil.e(TAG, "self:" + mIsvType);
                break;
            // 9999 registers the adapter supplied by the CGBizHelperProtocol service under both
            // protocols.
            case 9999:
                mIsvType = isvType;
                CGBizHelperProtocol adapterH = ZennoRioService.getService(CGBizHelperProtocol.class);
                if (null != adapterH) {
                    CGISVProtocol protocol = adapterH.getBizHelperIsvAdapter();
                    ZennoRioService.registerService(CGISVProtocol.class, protocol);
                    ZennoRioService.registerService(CGISVCallBackProtocol.class, protocol);
                } else if (defaultWhenNull) {
                    switchDefaultPlugin();
                }
                break;
            // With an unhandled type such as 3 and defaultWhenNull set, the stored type is reused.
            // A stored 2 registers a GameSurfaceAdapter.
            default:
                if (defaultWhenNull) {
                    switchDefaultPlugin();
                }
                break;
        }
    }

    void switchDefaultPlugin() {
        // Passes false, so the fallback call cannot fall back again and recurse.
        if (!isValidISVType(mIsvType)) {
            mIsvType = ISV_OBREVO;
        }
        switchPlugin(mIsvType, false);
    }

    public int getIsvType() {
        return mIsvType;
    }

    /**
     * 获取设备类型
     *
     * @return
     */
    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * 设置设备类型，默认mobile，可被外部修改
     *
     * @param type
     */
    public void setDeviceType(String type) {
        mDeviceType = type;
    }

    public boolean getModifyGameDecoder() {
        return mHasModifyGameDecoder;
    }

    public void setModifyGameDecoder(boolean modifyDecoder) {
        mHasModifyGameDecoder = modifyDecoder;
    }

    /**
     * 获取当前控制器列表
     *
     * @return
     */
    public String getCurrentControllerList() {
        return mCurrentControllerList;
    }

    public void setCurrentControllerList(String list) {
        // Rejected values clear the list to "" instead of keeping the old one.
        if (GameUtil.isNoEmptyValue(list)) {
            mCurrentControllerList = list;
        } else {
            mCurrentControllerList = "";
        }
    }

    public void setGamePadControllers(List<CGGamepad> list) {
        // The caller's list itself is stored, and a null list is stored as null while the keyboard
        // data is emptied.
        mGamepadData = list;
        mKeyBoardData.clear();
        CGGamePadProtocol serve = ZennoRioService.getService(CGGamePadProtocol.class);
        if (list != null && !list.isEmpty()) {
            for (CGGamepad cur : mGamepadData) {
                CGKeyBoardData keyboardData = new CGKeyBoardData();
                keyboardData.mDesc = cur.desc;
                keyboardData.mName = cur.name;
                keyboardData.mId = cur.id;
                keyboardData.mType = cur.type;
                // Each gamepad's config string is parsed as a JSON array of key models and sorted
                // into the keyboard entry.
                List<CGKeyModel> keyModels = JSON.parseArray(cur.config, CGKeyModel.class);
                List<CGKeyModel> sortList = sortModelList(keyModels);
                keyboardData.keyModelList = sortList;
                mKeyBoardData.add(keyboardData);
            }
        }
        // Only the first keyboard entry reaches the pad protocol, or null when there is none.
        if (serve != null) {
            if (mKeyBoardData == null || mKeyBoardData.isEmpty()) {
                serve.setKeyBoardData(null);
            } else {
                serve.setKeyBoardData(mKeyBoardData.get(0));
            }
        }
    }

    // 将虚拟鼠标、触控板、右摇杆滑动、鼠标滑动类型依次排在最前
    private List<CGKeyModel> sortModelList(List<CGKeyModel> originList) {
        // Moves the first model of each listed type to the front and removes it from the input
        // list, so the caller's list is changed. Types [1,7,6,7] become [6,7,1,7].
        List<CGKeyModel> sortList = new ArrayList<>();
        int vitualIndex =  getCGKeyModelByType(originList, KEY_TYPE_VITUAL_MOUSE);
        if (vitualIndex != -1) {
            sortList.add(originList.get(vitualIndex));
            originList.remove(vitualIndex);
        }
        int touchIndex =  getCGKeyModelByType(originList, KEY_TYPE_TOUCH_PANEL);
        if (touchIndex != -1) {
            sortList.add(originList.get(touchIndex));
            originList.remove(touchIndex);
        }
        int rightJoyIndex =  getCGKeyModelByType(originList, KEY_TYPE_RIGHT_STICK_SLIDE);
        if (rightJoyIndex != -1) {
            sortList.add(originList.get(rightJoyIndex));
            originList.remove(rightJoyIndex);
        }
        int mouseLayerIndex =  getCGKeyModelByType(originList, KEY_TYPE_MOUSE_SLIDE);
        if (mouseLayerIndex != -1) {
            sortList.add(originList.get(mouseLayerIndex));
            originList.remove(mouseLayerIndex);
        }

        // Whatever was not moved follows in its original order, including second models of an
        // already-moved type.
        sortList.addAll(originList);
        return sortList;
    }

    private int getCGKeyModelByType(List<CGKeyModel> models, int type){
        // Returns the index of the first model with the type, or -1 if none matches.
        for (int i=0; i< models.size(); i++) {
            if (models.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    public List<CGKeyBoardData> getGamePadBoardDatas() {
        // Returns the live list, so changes made by a caller show up in the next push through
        // setGamePadControllers.
        return mKeyBoardData;
    }

    public List<CGGamepad> getGamePadDatas() {
        return mGamepadData;
    }

    /**
     * 游戏分辨率资源，宽*高
     *
     * @return
     */
    public String getRealResolution() {
        return mRealResolution;
    }

    /**
     * 游戏分辨率资源 宽*高
     *
     * @param realResolution
     */
    public void setRealResolution(String realResolution) {
        if (GameUtil.isNoEmptyValue(realResolution)) {
            this.mRealResolution = realResolution;
        }
    }

    public boolean isBitrateAdaption() {
        return mBitrateAdaption;
    }

    public void setBitrateAdaption(boolean adaption) {
        mBitrateAdaption = adaption;
    }


    /**
     * 获取业务方配置的最高码率
     *
     * @return
     */
    public int getMaxBitrate() {
        // -1 means unset and is returned as-is. Any other value below 800 reads as 800, so 500 or
        // -5 give 800 and 3000 stays 3000.
        if (mMaxBitrate == -1) {
            return -1;
        }
        if (mMaxBitrate < 800) {
            return 800;
        }
        return mMaxBitrate;
    }

    /**
     * 设置业务方配置的最大码率
     *
     * @param bitrate
     */
    public void setMaxBitrate(int bitrate) {
        mMaxBitrate = bitrate;
    }

    /**
     * 获取业务方配置的最低码率
     *
     * @return
     */
    public int getMinBitrate() {
        // Same floor as getMaxBitrate, so a configured minimum of 0 reads back as 800.
        if (mMinBitrate == -1) {
            return -1;
        }
        if (mMinBitrate < 800) {
            return 800;
        }
        return mMinBitrate;
    }

    /**
     * 设置业务方配置的最小码率
     *
     * @param bitrate
     */
    public void setMinBitrate(int bitrate) {
        mMinBitrate = bitrate;
    }

    /**
     * 在游戏内是否开启禁重连方案，默认禁用
     *
     * @return
     */
    public boolean getDisableAutoReConnectInGame() {
        return mDisableAutoReConnectInGame;
    }

    /**
     * 设置禁重连方案的状态
     *
     * @param open
     */
    public void setDisableAutoReConnectInGame(boolean open) {
        mDisableAutoReConnectInGame = open;
    }


    /**
     * 游戏启动超时时间
     *
     * @return
     */
    public long getStartTimeOut() {
        return mStartTimeOut;
    }

    /**
     * 设置启动超时时间
     *
     * @return
     */
    public void setStartTimeOut(long time) {
        mStartTimeOut = time;
    }

    /**
     * 设置游戏错误状态
     */
    public void setGameError(boolean isGameError) {
        this.mIsGameError = isGameError;
    }

    /**
     * 获取是否游戏错误
     *
     * @return
     */
    public boolean isGameError() {
        return mIsGameError;
    }


    /**
     * 设置不使用自动设置游戏可视区域的方法
     *
     * @param open
     */
    public void setDisableAutoAdapterView(boolean open) {
        mDisableAutoAdapterView = open;
    }

    /**
     * 判断是否可使用自动设置游戏可视区域的方法
     *
     * @return
     */
    public boolean isDisableAutoAdapterView() {
        return mDisableAutoAdapterView;
    }

    /**
     * 设置支持渠道
     *
     * @param Providers
     */
    public void setSupportProviders(String Providers) {
        if (GameUtil.isNoEmptyValue(Providers)) {
            mSupportProvider = Providers;
        }
    }

    /**
     * 获取支持渠道
     *
     * @return
     */
    public String getSupportProvider() {
        return mSupportProvider;
    }

    /**
     * 设置游戏业务参数
     */
    public void setTenantBizParam(String extInfo) {
        mTenantBizParam = extInfo;
    }

    /**
     * 获取业务方业务参数
     *
     * @return
     */
    public String getTenantBizParam() {
        return mTenantBizParam;
    }

    /**
     * 设置脚本启动超时时间
     *
     * @return
     */
    public void setScriptTimeOut(long time) {
        mScriptTimeOut = time;
    }

    /**
     * 获取脚本启动超时时间
     *
     * @return
     */
    public long getScriptTimeOut() {
        return mScriptTimeOut;
    }

    /**
     * 设置上次返回的脚本事件码
     *
     * @param code
     */
    public void setResponseScriptCode(String code) {
        if (GameUtil.isNoEmptyValue(code)) {
            mResponseScriptCode = code;
        }
    }

    /**
     * 获取上次返回的脚本事件码
     *
     * @return
     */
    public String getResponseScriptCode() {
        return mResponseScriptCode;
    }

    /**
     * 设置上次返回的启动事件码
     *
     * @param code
     */
    public void setResponseStartCode(String code) {
        if (GameUtil.isNoEmptyValue(code)) {
            mResponseStartCode = code;
        }
    }

    /**
     * 获取上次返回的启动事件码
     *
     * @return
     */
    public String getResponseStartCode() {
        return mResponseStartCode;
    }

    /**
     * 开始启动脚本超时
     */
    public void sendDelayScriptEvent() {
        // Armed only in restart mode with a positive timeout. A second call while one is pending
        // queues another message, and removeDelayScriptEvent cancels all of them.
        if (GameUtil.getScriptTimeOut() > 0 && GameUtil.isSchedRestartMode()) {
            mHandler.sendEmptyMessageDelayed(MSG_SCRIPT_TIME_OUT, GameUtil.getScriptTimeOut());
            LogUtil.e(TAG, "sendDelayScriptEvent timeout:" + GameUtil.getScriptTimeOut());
        }
    }

    /**
     * 开始启动游戏超时
     */
    public void sendDelayStartEvent() {
        // Same rule as the script timer. Outside restart mode no start timeout is ever scheduled.
        if (GameUtil.getStartTimeOut() > 0 && GameUtil.isSchedRestartMode()) {
            mHandler.sendEmptyMessageDelayed(MSG_START_TIME_OUT, GameUtil.getStartTimeOut());
            LogUtil.e(TAG, "sendDelayStartEvent timeout:" + GameUtil.getStartTimeOut());
        }
    }

    /**
     * 移除脚本启动超时
     */
    public void removeDelayScriptEvent() {
        // Removes every pending script-timeout message, and does nothing when none is queued.
        mHandler.removeMessages(MSG_SCRIPT_TIME_OUT);
        LogUtil.e(TAG, "removeDelayScriptEvent");
    }

    /**
     * 移除游戏启动超时
     */
    public void removeDelayStartEvent() {
        mHandler.removeMessages(MSG_START_TIME_OUT);
        LogUtil.e(TAG, "removeDelayStartEvent");
    }

    public String getAdaptionTaskId() {
        return mAdaptionTaskId;
    }

    public void setAdaptionTaskId(String mAdaptionTaskId) {
        this.mAdaptionTaskId = mAdaptionTaskId;
    }

    public boolean isSkipDispatch() {
        return mSkipDispatch;
    }

    public void setSkipDispatch(boolean skipDispatch) {
        this.mSkipDispatch = skipDispatch;
    }

    public boolean isLinkPlay() {
        return mLinkPlay;
    }

    public void setLinkPlay(boolean linkPlay) {
        this.mLinkPlay = linkPlay;
    }

    public boolean isGameInit() {
        return mIsGameInit;
    }

    public void setGameInit(boolean isGameInit) {
        this.mIsGameInit = isGameInit;
    }

    public boolean isIsReceiveGameInitEvent() {
        return mIsReceiveGameInitEvent;
    }

    public void setIsReceiveGameInitEvent(boolean receiveGameInitEvent) {
        this.mIsReceiveGameInitEvent = receiveGameInitEvent;
    }

    public boolean isFinishGameDispatch() {
        return mIsFinishGameDispatch;
    }

    public void setIsFinishGameDispatch(boolean isFinishGameDispatch) {
        this.mIsFinishGameDispatch = isFinishGameDispatch;
    }

    public Object getGameInitData() {
        return mGameInitData;
    }

    public void setGameInitData(Object gameInitData) {
        mGameInitData = gameInitData;
    }

    public void sendGameTimeInfoEvent() {
        CGGameTimeInfoObj cgGameTimeInfoObj = new CGGameTimeInfoObj();
        // Unset timeouts are replaced by 60 000 ms for start and 180 000 ms for script in the
        // broadcast. The stored values stay unchanged.
        cgGameTimeInfoObj.predictStartTime = GameUtil.getStartTimeOut() <= 0 ? 60 * 1000L : GameUtil.getStartTimeOut();
        cgGameTimeInfoObj.predictScriptTime = GameUtil.getScriptTimeOut() <= 0 ? 180 * 1000L : GameUtil.getScriptTimeOut();
        ZennoRioSDK.sendACGGameEventBroadcast(40, "401060", JSONObject.toJSONString(cgGameTimeInfoObj));
    }


    public void setFrameInterval(long duration) {
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        // The logged boolean is true when the adapter is missing.
        LogUtil.d(TAG, "setFrameInterval(" + duration + "), cgISVProtocol: " + (cgISVProtocol == null));
        if (null != cgISVProtocol) {
            cgISVProtocol.setFrameInterval(duration);
        }
    }

    public void onceKeepAlive() {
        CGISVProtocol cgISVProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (null != cgISVProtocol) {
            cgISVProtocol.onceKeepAlive();
        }
    }

    public void setGameType(String gameType) {
        this.mGameType = gameType;
    }

    public String getGameType() {
        return mGameType;
    }

    public void setIsGameVertical(boolean isGameVertical) {
        this.mIsGameVertical = isGameVertical;
    }

    public boolean isGameVertical() {
        return mIsGameVertical;
    }

    public boolean isOnGameStart() {
        return mIsOnGameStart;
    }

    public boolean isSchedRestartMode() {
        return mSchedRestartMode;
    }

    public boolean hasScriptAction() {
        return mHasScriptAction;
    }

    public void setDefaultCodec(int defaultCodec) {
        this.mDefaultCodec = defaultCodec;
    }

    public int getDefaultCodec() {
        return mDefaultCodec;
    }

    public void setGameInput(String gameInput) {
        this.mGameInput = gameInput;
    }

    public String getGameInput() {
        return mGameInput;
    }

    public void setGameResolution(String gameResolution) {
        this.mGameResolution = gameResolution;
    }

    public String getGameResolution() {
        return mGameResolution;
    }

    public boolean getIsShowMouseCursorInTouchMode() {
        return mIsShowMouseCursorInTouchMode;
    }

    public void setIsShowMouseCursorInTouchMode(boolean show) {
        this.mIsShowMouseCursorInTouchMode = show;
    }

    public Set<String> getUnRepeatableCodes() {
        // Both getters return the live sets, so callers can read the fixed codes and add to the
        // sent record directly.
        return mUnRepeatableCodes;
    }

    public Set<String> getHasSendUnRepeatableCodes() {
        return mHasSendUnRepeatableCodes;
    }
}
