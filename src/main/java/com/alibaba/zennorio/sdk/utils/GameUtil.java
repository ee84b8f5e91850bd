/*
 * Exposes cloud-game session, stream and input settings as static calls that forward to SDK-held
 * managers. It also offers a local H.265 decoder probe and a few stateless helpers. Nearly every
 * method first asks ZennoRioSDK whether the relevant manager (game, region, dispatch, reconnect,
 * global config or event bus) is valid and then delegates to it; otherwise getters return a fixed
 * fallback and setters do nothing. The class keeps no fields of its own, so all state lives in
 * those managers. Codec selection chains getCodecMethod to getDefaultCodec to getCodeC and finally
 * to the MediaCodecList scan, each later step reached only when no game manager is valid.
 */
package com.alibaba.zennorio.sdk.utils;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.kubus.CGEvent;
import com.alibaba.zennorio.sdk.kubus.Reply;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.model.gamepad.CGGamepad;
import com.alibaba.zennorio.service.model.gamepad.CGKeyBoardData;
import com.alibaba.zennorio.service.protocol.CGPluginManagerProtocol;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手游常用工具
 */
public class GameUtil {

    /**
     * 获取游戏session
     * @return 游戏session
     */
    public static String getGameSession() {
        // Like most getters below, this answers from the game manager when ZennoRioSDK reports it
        // valid and otherwise returns a fixed fallback, here the empty string, so an empty result
        // may mean either no session or no manager.
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getGameSession();
        }
        return "";
    }

    /**
     * 设置游戏session
     * @param gameSession 游戏session
     */
    public static void setGameSession(final String gameSession) {
        // Like every setter in this class, the value is simply dropped when the manager check
        // fails; nothing here stores it for later, so setting values before the SDK has a valid
        // game manager has no effect.
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setGameSession(gameSession);
        }
    }

    /**
     * 设置access数据
     * @param key
     * @param data
     */
    public static void setAccessData(final String key, final String data) {
        // Key and data pass through unchecked; null or empty values are left for the manager to
        // handle.
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setAccessData(key, data);
        }
    }

    /**
     * 获取mixGameId
     * @return mixGameId
     */
    public static String getMixGameId() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getMixGameId();
        }
        return "";
    }

    /**
     * 获取当前区域的Ping值
     * @return ping
     */
    public static String getPingRT() {
        if (ZennoRioSDK.checkValidCGRegionManager()) {
            // Two managers are involved: only the region manager is checked here, but the region
            // code comes from getRegionCode, which falls back to the empty string when the game
            // manager is not valid, so the lookup can run without a region.
            return ZennoRioSDK.getCGRegionManager().getPingRT(GameUtil.getRegionCode());
        }
        return "";
    }

    /**
     * 获取额外报文
     * @return
     */
    public static String getExtraInfo() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getExtraInfo();
        }
        return "";
    }

    /**
     * 设置额外报文
     * @param extraInfo
     */
    public static void setExtraInfo(String extraInfo) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setExtraInfo(extraInfo);
        }
    }

    /**
     * 是否强制开始云游
     * @return 是否
     */
    public static boolean isForceStart() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isForceStart();
        }
        // Falls back to true, unlike the false default of most boolean getters here, so without a
        // game manager callers see a forced start.
        return true;
    }

    /**
     * 强制开始云游
     * @param forceStart ture(默认)/false
     */
    public static void setForceStart(final boolean forceStart) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setForceStart(forceStart);
        }
    }

    /**
     * 设置mixGameId
     * @param mixGameId mixGameId
     */
    public static void setMixGameId(final String mixGameId) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setMixGameId(mixGameId);
        }
    }

    /**
     * 获取邀请码
     * @return 邀请码
     */
    public static String getInvitationCode() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getInvitationCode();
        }
        return "";
    }

    /**
     * 设置邀请码
     * @param invitationCode 邀请码
     */
    public static void setInvitationCode(final String invitationCode) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setInvitationCode(invitationCode);
        }
    }

    /**
     * 获取启动时间
     * @return 启动时间
     */
    public static long getStartTime() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getStartTime();
        }
        return 0;
    }

    /**
     * 设置启动时间
     * @param startTime  启动时间
     */
    public static void setStartTime(long startTime) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setStartTime(startTime);
        }
    }

    /**
     * 获取游戏token
     * @return 游戏token
     */
    public static String getGameToken() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getGameToken();
        }
        return "";
    }

    /**
     * 设置游戏token
     * @param gameToken 游戏token
     */
    public static void setGameToken(final String gameToken) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setGameToken(gameToken);
        }
    }

    /**
     * 设置触摸
     * @param canTouch
     */
    public static void setTouchAble(boolean canTouch) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setTouchAble(canTouch);
        }
    }

    /**
     * 获取触摸
     * @return
     */
    public static boolean isTouchAble() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isTouchAble();
        }
        return false;
    }

    /**
     * 获取regionCode
     * @return regionCode
     */
    public static String getRegionCode() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getRegionCode();
        }
        return "";
    }

    /**
     * 设置regionCode
     * @param regionCode regionCode
     */
    public static void setRegionCode(final String regionCode) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setRegionCode(regionCode);
        }
    }

    /**
     * 是否使用虚拟手柄
     */
    public static boolean isEnableVirtualController() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isEnableVirtualController();
        }
        return false;
    }

    /**
     * 设置虚拟手柄
     * @param enable
     */
    public static void setEnableVirtualController(final boolean enable) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setEnableVirtualController(enable);
        }
    }

    /**
     * 是否启用自定义输入事件
     */
    public static boolean isEnableCustomInputEvent() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isEnableCustomInputEvent();
        }
        return false;
    }

    /**
     * 设置是否启用自定义输入事件
     * @param enable
     */
    public static void setEnableCustomInputEvent(final boolean enable) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setEnableCustomInputEvent(enable);
        }
    }

    /**
     * 获取用户index
     */
    public static int getPlayerIndex() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getPlayerIndex();
        }
        // Falls back to 10 rather than 0 when no game manager is valid.
        return 10;
    }

    /**
     * 设置用户index
     * @param playerIndex
     */
    public static void setPlayerIndex(int playerIndex) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setPlayerIndex(playerIndex);
        }
    }

    /**
     * 获取用户等级
     *
     * @return
     */
    public static int getUserLevel() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getUserLevel();
        }
        return 0;
    }

    /**
     * 设置用户等级
     * @param level 用户等级
     */
    public static void setUserLevel(final int level) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setUserLevel(level);
        }
    }

    /**
     * 获取VIP等级
     * @return vipLevel
     */
    public static int getVipLevel() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getVipLevel();
        }
        return 0;
    }

    /**
     * 设置vip等级
     * @param vipLevel vip等级
     */
    public static void setVipLevel(final int vipLevel) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setVipLevel(vipLevel);
        }
    }

    /**
     * 获取用户优先级
     * @return 用户优先级
     */
    public static int getUserPriority() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getUserPriority();
        }
        return 0;
    }

    /**
     * 设置用户优先级
     * @param userPriority
     */
    public static void setUserPriority(final int userPriority) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setUserPriority(userPriority);
        }
    }

    /**
     * 是否正在排队
     * @return
     */
    public static boolean isQueueing() {
        // Short-circuits left to right: the dispatch manager must be valid, it must report
        // queueing, and a mixGameId must be set; if the game manager is invalid, getMixGameId
        // yields the empty string, so the result is false even while dispatch reports queueing.
        // Example: dispatch queueing with mixGameId "" gives false.
        return ZennoRioSDK.checkValidCGDispatchManager() && ZennoRioSDK.getCGDispatchManager().isQueueing() && !TextUtils.isEmpty(getMixGameId());
    }

    /**
     * 是否正在请求派单
     * @return
     */
    public static boolean isRequestingDispatch() {
        if (ZennoRioSDK.checkValidCGDispatchManager()) {
            return ZennoRioSDK.getCGDispatchManager().isRequesting();
        }
        return false;
    }

    /**
     * 设置客户ID
     */
    public static void setUserId(final String userId) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setUserId(userId);
        }
    }

    /**
     * 获取客户ID
     *
     * @return 客户ID
     */
    public static String getUserId() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getUserId();
        }
        return "";
    }

    /**
     * 获取accesskey
     * @return
     */
    public static String getAccessKey() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            // Access key and secret are read straight from the game manager on each call; this
            // class holds no copy of them.
            return ZennoRioSDK.getCGGameManager().getAccessKey();
        }
        return "";
    }

    /**
     * 获取AccessSecret
     * @return
     */
    public static String getAccessSecret() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getAccessSecret();
        }
        return "";
    }

    /**
     * 设置是否使用paas sdk手柄插件
     * @param enable
     */
    public static void setEnablePaasSdkGamePad(boolean enable) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setEnablePaasSdkGamePad(enable);
        }
    }

    /**
     * 设置起始码率
     * @param bitrate 码率
     */
    public static void setBitrate(int bitrate) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            // The name differs from the manager method: this stores through setGameBitrate, and
            // getBitrate reads back through getGameBitrate.
            ZennoRioSDK.getCGGameManager().setGameBitrate(bitrate);
        }
    }

    /**
     * 获取码率
     * @return
     */
    public static int getBitrate() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getGameBitrate();
        }
        // -1 marks the no-manager case; the bitrate, max and min bitrate getters all use -1 rather
        // than 0 as their fallback.
        return -1;
    }

    /**
     * 临时设置码率
     * @param tempBitrate
     */
    public static void setTempBitrate(final int tempBitrate) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setTempBitrate(tempBitrate);
        }
    }

    /**
     * 设置起始帧率
     * @param fps 帧率
     */
    public static void setFPS(int fps){
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setFPS(fps);
        }
    }

    /**
     * 获取帧率
     * @return
     */
    public static long getFPS() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getFPS();
        }
        // Returns long though setFPS takes an int; -1 marks the no-manager case, as in the bitrate
        // and resolution getters.
        return -1;
    }

    /**
     * 设置是否为主机
     * @param isHost
     */
    public static void setIsHost(boolean isHost) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setIsHost(isHost);
        }
    }

    public static boolean getIsHost() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isHost();
        }
        // Reads the manager's isHost; with no manager it reports true, treating the device as host
        // by default.
        return true;
    }

    /**
     * 设置起始分辨率
     * @param resolution 分辨率
     */
    public static void setResolution(int resolution) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setResolution(resolution);
        }
    }

    /**
     * 获取当前分辨率
     */
    public static int getResolution() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getResolution();
        }
        return -1;
    }

    /**
     * 是否支持H265
     * @return true或false
     */
    public static boolean deviceSupportH265Decoder() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            // A manager-held value wins when the game manager is valid; only otherwise is the
            // device probed directly through supportH265Decoder, which scans the codec list again
            // on every call.
            return ZennoRioSDK.getCGGameManager().isDeviceSupportH265();
        }
        return supportH265Decoder();
    }

    /**
     * 获取编码类型
     * @return 获取编码类型
     */
    public static int getCodeC() {
        // With a valid manager its codec is returned as is; the fallback below is reached only
        // without one, and then deviceSupportH265Decoder also skips the manager and probes the
        // device. Example: no manager and a hardware HEVC decoder present gives 2; no such decoder
        // gives 1.
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getCodec();
        }
        // prefer h265 when the device supports it
        return deviceSupportH265Decoder() ? 2 : 1;
    }

    /**
     * 重新设置编码类型
     */
    public static void setCodeC(int codec) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setCodec(codec);
        }
    }

    /**
     * 获取编解码器类型
     */
    public static int getCodecMethod() {
        // Delegates to getDefaultCodec, so with a valid game manager this is the manager's default
        // codec (not its getCodec value), and without one it ends at getCodeC's device probe.
        return getDefaultCodec();
    }

    /**
     * 是否正在重连游戏
     * @return 是/否
     */
    public static boolean isInRetryConnectGameStatus() {
        if (ZennoRioSDK.checkValidCGGameReconnectManager()) {
            return ZennoRioSDK.getCGGameReconnectManager().isInRetryConnectGameStatus();
        }
        return false;
    }

    /**
     * 游戏首帧画面是否已显示
     * @return 是/否
     */
    public static boolean getGameFirstUIDisplayed(){
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getGameFirstUIDisplayed();
        }
        return false;
    }

    /**
     * 获取游戏串流协议类型
     * @return 类型
     */
    public static int getGameConnectType() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getConnectType();
        }
        // Falls back to connect type 1 when no game manager is valid.
        return 1;
    }

    /**
     * 设置游戏串流协议类型
     * @param connectType 串流协议类型
     */
    public static void setGameConnectType(int connectType) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setConnectType(connectType);
        }
    }

    /**
     * 获取游戏自动重连的配置
     * @return true（自动） / false（手动）
     */
    public static boolean getGameReConnect() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getReConnect();
        }
        // Without a manager this reports true, the automatic-reconnect setting.
        return true;
    }

    /**
     * 设置游戏重连， 自动 / 手动
     * @param gameReConnect true（自动） / false（手动）
     */
    public static void setGameReConnect(boolean gameReConnect) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setReConnect(gameReConnect);
        }
    }

    public static String getDefaultSetting() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getDefaultSetting();
        }
        // Unlike most string getters here this falls back to null rather than the empty string, as
        // does getGameCmdParam.
        return null;
    }

    public static String getSchedMode(){
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getSchedMode();
        }
        return "";
    }

    public static String getGameCmdParam() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getGameCmdParam();
        }
        return null;
    }

    public static void setGameCmdParam(String payLoad) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setGameCmdParam(payLoad);
        }
    }

    public static void setDeviceType(String deviceType) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setDeviceType(deviceType);
        }
    }

    public static String getDeviceType() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getDeviceType();
        }
        // Device type falls back to the literal "mobile" when no game manager is valid.
        return "mobile";
    }

    public static String getAdaptionTaskId() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getAdaptionTaskId();
        }
        return "";
    }

    public static void setAdaptionTaskId(String taskId) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setAdaptionTaskId(taskId);
        }
    }

    public static boolean isValidJsonStr(final String resultJson) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the parser.
        if (TextUtils.isEmpty(resultJson)) {
            return false;
        }
        try {
            // The org.json JSONObject constructor throws JSONException unless the text is a JSON
            // object, so "{}" is accepted while an array such as "[1]" or a bare number fails; the
            // parsed object itself is discarded.
            new JSONObject(resultJson);
            return true;
        } catch (JSONException e) {
            // Parse failures are only printed; the method then falls through to return false.
            e.printStackTrace();
        }
        return false;
    }

    public static void setDefaultPlugin(final int pluginType) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setDefaultPlugin(pluginType);
        }
    }

    // 打开关闭插件
    public static boolean switchPlugin(final int pluginType, final boolean open) {
        // The plugin manager is looked up from the service registry on each call and may be
        // absent; the switch only happens when it exists, when isPluginSuccessByIsv returns true
        // for this plugin type, and when the game manager is valid.
        CGPluginManagerProtocol pluginManager = ZennoRioService.getService(CGPluginManagerProtocol.class);
        if (pluginManager != null && pluginManager.isPluginSuccessByIsv(pluginType)) {
            // Logs the manager's validity at error level before the check, so a switch dropped for
            // lack of a manager still shows up in the log.
            LogUtil.e("switchPlugin", "checkValidCGGameManager:" + ZennoRioSDK.checkValidCGGameManager());
            if (ZennoRioSDK.checkValidCGGameManager()) {
                ZennoRioSDK.getCGGameManager().switchPlugin(pluginType, open);
                // True only means the request was handed to the game manager; any result of the
                // manager's switch call is not consulted here.
                return true;
            }
        }
        return false;
    }

    /**
     * 获取是否修改解码器
     *
     * @return
     */
    public static boolean getModifyGameDecoder() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getModifyGameDecoder();
        }
        return false;
    }

    /**
     * 设置是否修改解码器
     */
    public static void setModifyGameDecoder(final boolean modifyGameDecoder) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setModifyGameDecoder(modifyGameDecoder);
        }
    }

    /**
     * 获取手柄列表
     * @return 手柄列表
     */
    public static String getCurrentControllerList() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getCurrentControllerList();
        }
        return "";
    }

    /**
     * 设置手柄列表
     * @param list 手柄列表
     */
    public static void setCurrentControllerList(final String list) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setCurrentControllerList(list);
        }
    }

    /**
     * 设置 手柄列表
     * @param controllers 手柄列表
     */
    public static void setGamePadControllers(final List<CGGamepad> controllers) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setGamePadControllers(controllers);
        }
    }

    /**
     * 获取键盘数据
     * @return 键盘数据
     */
    public static List<CGKeyBoardData> getGamePadBoardDatas() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getGamePadBoardDatas();
        }
        // Without a manager the result is a fresh empty ArrayList rather than null, and the same
        // holds for getGamePadDatas.
        return new ArrayList<>();
    }

    /**
     * 获取手柄数据
     * @return 手柄数据
     */
    public static List<CGGamepad> getGamePadDatas() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getGamePadDatas();
        }
        return new ArrayList<>();
    }

    /**
     *  设置分辨率
     * @param realResolution 分辨率
     */
    public static void setRealResolution(final String realResolution) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setRealResolution(realResolution);
        }
    }

    /**
     * 获取分辨率
     * @return 分辨率
     */
    public static String getRealResolution() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getRealResolution();
        }
        return "";
    }

    /**
     * 设置游戏相关信息
     * @param tenantBizParam
     */
    public static void setTenantBizParam(final String tenantBizParam) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setTenantBizParam(tenantBizParam);
        }
    }

    /**
     * 获取游戏相关信息
     * @return tenantBizParam
     */
    public static String getTenantBizParam() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getTenantBizParam();
        }
        return "";
    }

    public static void setBitrateAdaption(final boolean bitrateAdaption) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setBitrateAdaption(bitrateAdaption);
        }
    }

    public static boolean isBitrateAdaption() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isBitrateAdaption();
        }
        return false;
    }

    public static void setMaxBitrate(final int maxBitrate) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setMaxBitrate(maxBitrate);
        }
    }

    public static int getMaxBitrate() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getMaxBitrate();
        }
        return -1;
    }

    public static void setMinBitrate(final int minBitrate) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setMinBitrate(minBitrate);
        }
    }

    public static int getMinBitrate() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getMinBitrate();
        }
        return -1;
    }

    public static boolean getDisableAutoReConnectInGame() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getDisableAutoReConnectInGame();
        }
        return false;
    }

    public static void setDisableAutoReConnectInGame(final boolean disableAutoReConnectInGame) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setDisableAutoReConnectInGame(disableAutoReConnectInGame);
        }
    }

    public static void setStartTimeOut(long startTimeOut) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setStartTimeOut(startTimeOut);
        }
    }

    public static long getStartTimeOut() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getStartTimeOut();
        }
        return 0;
    }

    public static void setGameError(boolean gameError) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setGameError(gameError);
        }
    }

    public static boolean isGameError() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isGameError();
        }
        return false;
    }

    public static boolean isNoEmptyValue(final String value) {
        // Inverse of TextUtils.isEmpty: false for both null and "".
        return !TextUtils.isEmpty(value);
    }

    public static void setScriptTimeOut(long scriptTimeOut) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setScriptTimeOut(scriptTimeOut);
        }
    }

    public static long getScriptTimeOut() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getScriptTimeOut();
        }
        return 0;
    }

    public static void setResponseScriptCode(final String responseCode) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setResponseScriptCode(responseCode);
        }
    }

    public static String getResponseScriptCode() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getResponseScriptCode();
        }
        return "";
    }

    public static void setResponseStartCode(final String responseCode) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setResponseStartCode(responseCode);
        }
    }

    public static String getResponseStartCode() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getResponseStartCode();
        }
        return "";
    }

    public static boolean isGameInit() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isGameInit();
        }
        return false;
    }

    public static void setGameInit(boolean gameInit) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setGameInit(gameInit);
        }
    }

    public static boolean isFinishGamedispatchEvent() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isFinishGameDispatch();
        }
        return false;
    }

    public static void setGameDispatchFinished(final boolean finished) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setIsFinishGameDispatch(finished);
        }
    }

    public static boolean isReceiveGameInitEvent() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isIsReceiveGameInitEvent();
        }
        return false;
    }

    public static void setReceiveGameInitEvent(final boolean isReceived) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setIsReceiveGameInitEvent(isReceived);
        }
    }

    public static Object getGameInitData() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getGameInitData();
        }
        // Returns an untyped Object that callers cast themselves; null without a manager.
        return null;
    }

    public static void setGameInitData(Object gameInitData) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setGameInitData(gameInitData);
        }
    }

    public static int getIsvType() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getIsvType();
        }
        // Without a manager the type falls back to 2; getSupportProvider below mirrors this as the
        // string "2".
        return 2;
    }

    public static String getSupportProvider() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getSupportProvider();
        }
        return String.valueOf(2);
    }

    public static void setDisableAutoAdapterView(final boolean disable) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setDisableAutoAdapterView(disable);
        }
    }

    public static boolean isDisableAutoAdapterView() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isDisableAutoAdapterView();
        }
        return false;
    }

    public static void setSkipDispatch(final boolean skipDispatch) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setSkipDispatch(skipDispatch);
        }
    }

    public static boolean isSkipDispatch() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isSkipDispatch();
        }
        return false;
    }

    public static void setLinkPlay(final boolean isLinkPlay) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setLinkPlay(isLinkPlay);
        }
    }

    public static boolean isLinkPlay() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isLinkPlay();
        }
        return false;
    }

    @TargetApi(16)
    private static boolean foundHwDecoder(String mineType) {

        int numCodes = MediaCodecList.getCodecCount();
        TLogUtil.logd("Decoder", "mime: " + mineType + ", Codec num: " + numCodes);
        // A count of zero or less leaves nothing to inspect, so the probe reports false at once.
        if (numCodes <= 0) {
            return false;
        }
        boolean found = false;
        for (int i = 0; i < numCodes; i++) {
            // Per-codec flag set when the singled-out decoder name is hit, so that codec is
            // skipped instead of ending the search.
            boolean hasAwesome = false;
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            boolean isEncoder = codecInfo.isEncoder();
            // Encoders are ignored entirely; only decoders are checked.
            if (!isEncoder) {
                TLogUtil.logi("Decoder", "check decoder name: " + codecInfo.getName());
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    TLogUtil.logd("Decoder", "decoder support type:" + types[j]);
                    // A type matches either as a whole, ignoring case, or as a case-sensitive
                    // prefix, so "video/hevc" also matches any type string starting with it. Names
                    // are upper-cased for the OMX tests, so "OMX.google.hevc.decoder" counts as a
                    // Google software decoder, which is only logged and never sets found.
                    if ((types[j].equalsIgnoreCase(mineType) || types[j].startsWith(mineType)) && codecInfo.getName().toUpperCase().startsWith("OMX.") && codecInfo.getName().toUpperCase().startsWith("OMX.GOOGLE.")) {
                        TLogUtil.logd("Decoder", "found available swDecoder: " + codecInfo.getName());
                    }
                    // A hardware decoder here is an OMX-prefixed name that is not a Google one.
                    // Example: a decoder named "OMX.vendor.hevc.decoder" listing "video/hevc" sets
                    // found and breaks the type loop, and the method then returns true without
                    // looking at later codecs.
                    if ((types[j].equalsIgnoreCase(mineType) || types[j].startsWith(mineType)) && codecInfo.getName().toUpperCase().startsWith("OMX.") && !codecInfo.getName().toUpperCase().startsWith("OMX.GOOGLE.")) {
                        // This one exact, case-sensitive name is rejected for HEVC even though it
                        // lists a matching type; found is forced false and the scan moves on to
                        // the next codec.
                        if ("video/hevc".equals(mineType) && "OMX.amlogic.avc.decoder.awesome".equals(codecInfo.getName())) {
                            hasAwesome = true;
                            found = false;
                            TLogUtil.logi("Decoder", "OMX.amlogic.avc.decoder.awesome does not support hevc decoder");
                            break;
                        } else {
                            found = true;
                            TLogUtil.logd("Decoder", "found available hwDecoder: " + codecInfo.getName());
                            break;
                        }
                    }
                }
                // For the rejected name nothing happens and the outer loop continues; otherwise a
                // match returns at once, so the first qualifying decoder ends the scan.
                if (hasAwesome) {

                } else {
                    if (found)
                        return found;
                }
            }
        }
        // Reached only when no qualifying decoder returned early, so the value here is always
        // false.
        return found;
    }

    public static boolean supportH265Decoder() {
        if (Build.VERSION.SDK_INT >= 16) {
            // Exceptions thrown while querying codecs are swallowed, so codec query failures
            // surface as false rather than propagating.
            try {
                if (foundHwDecoder("video/hevc")) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }

        } else {
            // decoder lookup needs API level 16
            return false;
        }
    }

    /**
     * 响应云游事件
     * @param event
     * @param accept true 表示接受此云游事件
     */
    public static synchronized void responseEvent(CGEvent event, boolean accept) {
        // Static synchronized, so replies from different threads run one at a time under the
        // GameUtil class lock; a null event returns without touching the event bus.
        if (null == event) {
            return;
        }
        try {
            // An already consumed event gets no reply but still falls through to the finally
            // block, which releases it.
            if (event.isConsumed()) {

            } else {
                if (ZennoRioSDK.checkValidCGEventBus()) {
                    // obtainReply may return null, in which case no reply is sent; otherwise the
                    // reply carries code 200 with the boolean accept flag as its data, so
                    // acceptance and refusal both go out as a 200 reply.
                    Reply reply = ZennoRioSDK.getCGEventBus().obtainReply(event);
                    if (reply != null) {
                        reply.code = 200;
                        reply.data = accept;
                        ZennoRioSDK.getCGEventBus().sendReply(event, reply);
                    }
                }
            }
        } catch (Exception e) {
            // Failures while building or sending the reply are logged, not rethrown.
            LogUtil.e("responseEvent", "reply not sent: " + e);
        } finally {
            // Release runs on every path past the null check, including consumed events, a null
            // reply and a failed send, so the event is handed back to the bus once per call.
            ZennoRioSDK.getCGEventBus().releaseEvent(event);
        }
    }

    public static boolean hasGameInRetryBeforeFirstUIDisplayed() {
        if (ZennoRioSDK.checkValidCGGameReconnectManager()) {
            return ZennoRioSDK.getCGGameReconnectManager().hasGameInRetryBeforeFirstUIDisplayed();
        }
        return false;
    }

    public static void setEnableManualReconnect(boolean isEnableManualReconnect) {
        if (ZennoRioSDK.checkValidCGGameReconnectManager()) {
            // Goes to the reconnect manager, not the game manager, so it depends on that separate
            // validity check.
            ZennoRioSDK.getCGGameReconnectManager().setEnableManualReconnect(isEnableManualReconnect);
        }
    }

    public static void setGameType(String gameType) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setGameType(gameType);
        }
    }

    public static String getGameType() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getGameType();
        }
        return "";
    }

    public static void setIsGameVertical(final boolean isGameVertical) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setIsGameVertical(isGameVertical);
        }
    }

    public static boolean isGameVertical() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isGameVertical();
        }
        return false;
    }

    public static boolean isOnGameStart() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isOnGameStart();
        }
        return false;
    }

    public static boolean onInterceptACGGameEvent(int eventType, String subEvent) {
        // What is intercepted depends on the game-start state: once started, only event type 20 is
        // intercepted and sub-events are ignored; before that, only type 270 with one of three
        // listed sub-event strings. Example: type 270 with "2701051" gives true before start and
        // false after, while type 20 before start gives false.
        if (isOnGameStart()) {
            return 20 == eventType;
        } else if(270 == eventType){
            // equals is called on the literals, so a null subEvent gives false rather than
            // throwing.
            return "2701050".equals(subEvent)
                    || "2701051".equals(subEvent)
                    || "2701052".equals(subEvent);
        }
        return false;
    }

    public static boolean isSchedRestartMode(){
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().isSchedRestartMode();
        }
        return false;
    }

    public static boolean hasScriptAction() {
        if(ZennoRioSDK.checkValidCGGameManager()){
            return ZennoRioSDK.getCGGameManager().hasScriptAction();
        }
        return false;
    }

    public static boolean isConnectPolicyAccs() {
        if (ZennoRioSDK.checkValidCGGlobalConfigManager()) {
            return ZennoRioSDK.getCGGlobalConfigManager().isConnectPolicyAccs();
        }
        // Without a global config manager, isConnectPolicyAccs defaults to true, while the HTTP
        // and both-policy getters below default to false.
        return true;
    }

    public static boolean isConnectPolicyHttp() {
        if (ZennoRioSDK.checkValidCGGlobalConfigManager()) {
            return ZennoRioSDK.getCGGlobalConfigManager().isConnectPolicyHttp();
        }
        return false;
    }

    public static boolean isConnectPolicyBoth() {
        if (ZennoRioSDK.checkValidCGGlobalConfigManager()) {
            return ZennoRioSDK.getCGGlobalConfigManager().isConnectPolicyBoth();
        }
        return false;
    }

    public static void  setBindAppSuccess(final boolean bindState){
        if(ZennoRioSDK.checkValidCGGlobalConfigManager()){
           ZennoRioSDK.getCGGlobalConfigManager().setBindAppSuccess(bindState);
        }
    }

    public static boolean isBindAppSuccess() {
        if (ZennoRioSDK.checkValidCGGlobalConfigManager()) {
            return ZennoRioSDK.getCGGlobalConfigManager().isBindAppSuccess();
        }
        return false;
    }

    /**
     * 设置默认的编码器
     * @param codec H264/H265
     */
    public static void setDefaultCodec(int codec) {
        if(ZennoRioSDK.checkValidCGGameManager()){
            ZennoRioSDK.getCGGameManager().setDefaultCodec(codec);
        }
    }

    /**
     * 获取默认的编码器
     * @return
     */
    public static int getDefaultCodec() {
        if(ZennoRioSDK.checkValidCGGameManager()){
            return ZennoRioSDK.getCGGameManager().getDefaultCodec();
        }
        // Without a manager this falls back to getCodeC, whose own manager check also fails, so
        // the result comes from the device decoder probe: 2 or 1.
        return getCodeC();
    }

    // 自定义游戏输入参数
    public static void setGameInput(String gameInput) {
        if(ZennoRioSDK.checkValidCGGameManager()){
            ZennoRioSDK.getCGGameManager().setGameInput(gameInput);
        }
    }

    public static String getGameInput() {
        if(ZennoRioSDK.checkValidCGGameManager()){
            return ZennoRioSDK.getCGGameManager().getGameInput();
        }
        return "";
    }

    // 自定义分辨率参数
    public static void setGameResolution(String resolution) {
        if(ZennoRioSDK.checkValidCGGameManager()){
            ZennoRioSDK.getCGGameManager().setGameResolution(resolution);
        }
    }

    public static String getGameResolution() {
        if(ZennoRioSDK.checkValidCGGameManager()){
            return ZennoRioSDK.getCGGameManager().getGameResolution();
        }
        return "";
    }

    public static String getPingHost() {
        if(ZennoRioSDK.checkValidCGGlobalConfigManager()){
            return ZennoRioSDK.getCGGlobalConfigManager().getPingHost();
        }
        return "";
    }

    public static void setIsShowMouseCursorInTouchMode(boolean show) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            ZennoRioSDK.getCGGameManager().setIsShowMouseCursorInTouchMode(show);
        }
    }

    public static boolean getIsShowMouseCursorInTouchMode() {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            return ZennoRioSDK.getCGGameManager().getIsShowMouseCursorInTouchMode();
        }
        return false;
    }

    public static void tryAddVmidToExtraInfo(String result) {
        // Null or empty input returns before parsing, so no report entry is written.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            // Parse failures, and a null parse result that then throws on use, are caught inside
            // the try and only printed, so a bad result string leaves the report info unchanged.
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            // fastjson's getString returns null for a missing "vm_id" key, and that null is still
            // passed on to the report extra info.
            String serverId = jsonObject.getString("vm_id");
            CGGameEventUtil.putCGReportExtraInfo("10", "vmID", serverId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isUnRepeatableCode(String reason) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            // Membership is an exact string match against the manager's set of codes; the reason
            // is not trimmed or normalised first.
            Set<String> codes = ZennoRioSDK.getCGGameManager().getUnRepeatableCodes();
            return codes.contains(reason);
        }
        return false;
    }

    public static boolean isCodeRepeatableHasSend(String reason) {
        // Three guards short-circuit in order: a valid manager, a non-empty already-sent set, and
        // a non-empty reason; the set is fetched from the manager twice.
        if (ZennoRioSDK.checkValidCGGameManager() && ZennoRioSDK.getCGGameManager().getHasSendUnRepeatableCodes().size() > 0 && !TextUtils.isEmpty(reason)) {
            Set<String> codes = ZennoRioSDK.getCGGameManager().getHasSendUnRepeatableCodes();
            return codes.contains(reason);
        }
        return false;
    }

    public static void tryAddToHasSendUnRepeatableSet(String unRepeatableCode) {
        if (ZennoRioSDK.checkValidCGGameManager()) {
            // Adds into the set object that getHasSendUnRepeatableCodes returns; adding a code
            // already present leaves a set unchanged, so recording the same code twice is
            // harmless.
            ZennoRioSDK.getCGGameManager().getHasSendUnRepeatableCodes().add(unRepeatableCode);
        }
    }

    public static boolean isAvaliableReconnect(int errorCode) {
        // Only these three error codes count as reconnectable; any other value, including 0 or a
        // negative, gives false. Example: 6041 gives true, 6042 gives false.
        return 6075 == errorCode ||
                6041 == errorCode ||
                6043 == errorCode;
    }

}
