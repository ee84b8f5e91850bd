/*
 * Builds the uplink messages, as plain maps, that report a game session's state: periodic
 * heartbeats, a stop command, a bitrate setting command and an event request. Each public builder
 * sets a type (GAME_HB or GAME_CMD), a body from its own private body builder, and a context from
 * the shared getUplinkContextMap. Values are pulled at call time from services looked up through
 * ZennoRioService and from GameUtil, so each map reflects whatever those hold when it is built.
 * Time fields use System.currentTimeMillis at that moment.
 */
package com.alibaba.zennorio.sdk.utils;

import android.text.TextUtils;

import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.protocol.CGAppContextProtocol;
import com.alibaba.zennorio.service.protocol.CGGlobalUidProtocol;
import com.alibaba.zennorio.service.protocol.CGLaunchIfoProtocol;
import com.alibaba.zennorio.service.protocol.CGSystemInfoProtocol;

import java.util.HashMap;
import java.util.Map;

public class KeepAliveUtil {
    /**
     * Keys of the outer message; the constants below name keys inside the body and context maps.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_BODY = "body";
    public static final String KEY_CONTEXT = "context";

    public static final String KEY_SEQ = "seq";
    public static final String KEY_HOST = "host";
    public static final String KEY_END = "end";
    public static final String KEY_MIXUSERID = "mixUserId";
    public static final String KEY_UTDID = "utdid";
    public static final String KEY_GAMESESSION = "gameSession";
    public static final String KEY_TARGETID = "targetId";
    public static final String KEY_MIXGAMEID = "mixGameId";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_TIME = "time";
    public static final String KEY_TS = "ts";

    //upKeepalieve Context
    public static final String KEY_LAUNCH_INFO = "launchInfo";
    public static final String KEY_SPEED_INFO = "speedInfo";
    public static final String KEY_ACCESSKEY = "accessKey";
    public static final String KEY_SYSTEMINFO = "systemInfo";

    public static final String KEY_CMD = "cmd";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_START_FAIL = "startFail";

    public static final String KEY_AUTOBITRATE = "autoBitrate";
    public static final String KEY_BITRATE = "bitRate";
    public static final String KEY_CODEC = "codec";

    /**
     * Heartbeat message: seq, end and dur are passed through to the body unchanged, and a fresh
     * context is attached each time.
     */
    public static Map<String, Object> buildUplinkGameHBDataJson(int seq, boolean end, long dur) {
        Map<String,Object> ret = new HashMap<>();
        ret.put(KEY_TYPE,"GAME_HB");
        ret.put(KEY_BODY,getUpAliveGameHBBodyMap(seq,end,dur));
        ret.put(KEY_CONTEXT,getUplinkContextMap());
        return ret;
    }

    private static Map<String, Object> getUpAliveGameHBBodyMap(int seq, boolean end, long dur) {
        Map<String,Object> body = new HashMap<>();
        body.put(KEY_SEQ,seq);
        String host = GameUtil.getInvitationCode();
        // host is stored as a boolean that is true when GameUtil.getInvitationCode() is null or
        // empty, not as the code itself.
        body.put(KEY_HOST,TextUtils.isEmpty(host));
        body.put(KEY_END, end);
        CGGlobalUidProtocol globalUidProtocol = ZennoRioService.getService(CGGlobalUidProtocol.class);
        body.put(KEY_MIXUSERID, globalUidProtocol.getGlobalUid());
        CGSystemInfoProtocol systemInfoProtocol = ZennoRioService.getService(CGSystemInfoProtocol.class);
        // utdid is read from the system info map under the literal key "utdid"; the stop, setting
        // and event bodies repeat the same lookup.
        Object utdid = systemInfoProtocol.getSystemInfoMap().get("utdid");
        body.put(KEY_UTDID, utdid);
        // targetId carries the value of GameUtil.getGameSession().
        body.put(KEY_TARGETID, GameUtil.getGameSession());
        body.put(KEY_MIXGAMEID, GameUtil.getMixGameId());
        body.put(KEY_DURATION, dur);

        long curTime = System.currentTimeMillis();
        body.put(KEY_TIME, curTime);
        // Only the final heartbeat gets ts, the milliseconds since GameUtil's start time, e.g.
        // start 1000 and now 5000 give 4000; a start time of 0 or less gives -1.
        if(end){
            long startTs = GameUtil.getStartTime();
            body.put(KEY_TS, (startTs > 0 ? (System.currentTimeMillis() - startTs) : -1));
        }
        return body;
    }

    /**
     * Context shared by every message: launch and speed info when that service is registered, the
     * system info map, and the app's access key.
     */
    private static Map<String, Object> getUplinkContextMap() {
        Map<String,Object> ret = new HashMap<>();
        CGSystemInfoProtocol systemInfoProtocol = ZennoRioService.getService(CGSystemInfoProtocol.class);
        CGAppContextProtocol appContextProtocol = ZennoRioService.getService(CGAppContextProtocol.class);
        CGLaunchIfoProtocol launchIfoProtocol = ZennoRioService.getService(CGLaunchIfoProtocol.class);

        // When the launch-info service is absent, launchInfo and speedInfo are left out of the
        // context entirely.
        if(launchIfoProtocol != null) {
            String jsonStr = launchIfoProtocol.getSpeedInfoJsonStr();
            Map<String,Object> map = launchIfoProtocol.getLaunchInfoMap();
            ret.put(KEY_LAUNCH_INFO, map);
            ret.put(KEY_SPEED_INFO, jsonStr);
        }

        Map<String,Object> systemInfo = systemInfoProtocol.getSystemInfoMap();
        if(systemInfo != null){
            // Extra report info for code "10" is merged into the system info map; if that map is
            // null the merge is skipped and systemInfo is stored as null.
            systemInfo.putAll(CGGameEventUtil.getReportExtraInfo("10"));
        }

        ret.put(KEY_ACCESSKEY, appContextProtocol.getAppContextMap().get("accessKey"));
        ret.put(KEY_SYSTEMINFO, systemInfo);

        return ret;
    }


    /**
     * Stop command message; its body decides between a normal and an adaption stop.
     */
    public static Map<String, Object> buildUplinkStopGameDataJson(){
        Map<String,Object> ret = new HashMap<>();
        ret.put(KEY_TYPE,"GAME_CMD");
        ret.put(KEY_BODY,getUpAliveStopGameBodyMap());
        ret.put(KEY_CONTEXT,getUplinkContextMap());
        return ret;
    }

    private static Map<String,Object> getUpAliveStopGameBodyMap(){
        Map<String,Object> body = new HashMap<>();
        CGSystemInfoProtocol systemInfoProtocol = ZennoRioService.getService(CGSystemInfoProtocol.class);
        Object utdid = systemInfoProtocol.getSystemInfoMap().get("utdid");
        body.put(KEY_UTDID, utdid);
        body.put(KEY_TARGETID, GameUtil.getGameSession());
        CGGlobalUidProtocol globalUidProtocol = ZennoRioService.getService(CGGlobalUidProtocol.class);
        if (globalUidProtocol != null) {
            body.put(KEY_MIXUSERID, globalUidProtocol.getGlobalUid());
        }
        body.put(KEY_MIXGAMEID, GameUtil.getMixGameId());
        // duration is the fixed value 40000 here, unlike the heartbeat, which takes it from the
        // caller.
        body.put(KEY_DURATION, 40000);

        long curTime = System.currentTimeMillis();
        body.put(KEY_TIME, curTime);

        // startFail reports GameUtil.isGameError(), and ts is computed as in the heartbeat but is
        // sent on every stop.
        body.put(KEY_START_FAIL, GameUtil.isGameError());
        long startTs = GameUtil.getStartTime();
        body.put(KEY_TS, (startTs > 0 ? (System.currentTimeMillis() - startTs) : -1));
        // An empty or null adaption task id sends GAME_STOP; any non-empty id sends
        // ADAPT_GAME_STOP instead.
        if(TextUtils.isEmpty(GameUtil.getAdaptionTaskId())){
            body.put(KEY_CMD, "GAME_STOP");
        }else{
            body.put(KEY_CMD, "ADAPT_GAME_STOP");
        }

        return body;
    }

    /**
     * Setting command message carrying the requested bitrate level.
     */
    public static Map<String, Object> buildUplinkSettingGameDataJson(int level){
        Map<String,Object> ret = new HashMap<>();
        ret.put(KEY_TYPE,"GAME_CMD");
        ret.put(KEY_BODY,getUpAliveSettingGameBodyMap(level));
        ret.put(KEY_CONTEXT,getUplinkContextMap());
        return ret;
    }

    private static Map<String,Object> getUpAliveSettingGameBodyMap(int level){
        Map<String,Object> body = new HashMap<>();
        CGSystemInfoProtocol systemInfoProtocol = ZennoRioService.getService(CGSystemInfoProtocol.class);
        Object utdid = systemInfoProtocol.getSystemInfoMap().get("utdid");
        body.put(KEY_UTDID, utdid);

        CGGlobalUidProtocol globalUidProtocol = ZennoRioService.getService(CGGlobalUidProtocol.class);
        if (globalUidProtocol != null) {
            body.put(KEY_MIXUSERID, globalUidProtocol.getGlobalUid());
        }

        body.put(KEY_TARGETID, GameUtil.getGameSession());
        body.put(KEY_DURATION, 40000);

        long curTime = System.currentTimeMillis();
        body.put(KEY_TIME, curTime);

        body.put(KEY_BITRATE,level);
        // autoBitrate is sent as 1 or 0 rather than a boolean.
        body.put(KEY_AUTOBITRATE,GameUtil.isBitrateAdaption() ? 1 : 0);
        body.put(KEY_CMD, "GAME_SETTING");

        return body;
    }

    /**
     * Asks for game events; its body carries only utdid, targetId, time and the GAME_GET_EVENT
     * command.
     */
    public static Map<String,Object> buildUplinkRequestGameEventJson(){
        Map<String,Object> ret = new HashMap<>();
        ret.put(KEY_TYPE,"GAME_CMD");
        ret.put(KEY_BODY,getRequestGameEventBodyMap());
        ret.put(KEY_CONTEXT,getUplinkContextMap());
        return ret;
    }

    private static Map<String,Object> getRequestGameEventBodyMap(){
        Map<String,Object> body = new HashMap<>();
        CGSystemInfoProtocol systemInfoProtocol = ZennoRioService.getService(CGSystemInfoProtocol.class);
        Object utdid = systemInfoProtocol.getSystemInfoMap().get("utdid");
        body.put(KEY_UTDID, utdid);

        body.put(KEY_TARGETID, GameUtil.getGameSession());

        long curTime = System.currentTimeMillis();
        body.put(KEY_TIME, curTime);
        body.put(KEY_CMD, "GAME_GET_EVENT");

        return body;
    }
}
