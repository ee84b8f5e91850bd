/*
 * Reports game events to an app-monitor service looked up through ZennoRioService. When the class
 * loads, the static block registers one monitor under a fixed module and monitor name with ten
 * dimension keys and no measures. Each reportEvent call fills those same keys from a
 * CGGameEventMonitorObj, the global uid and the device IP, then commits them with an empty measure
 * map. Both steps are skipped when no monitor service is available.
 */
package com.alibaba.zennorio.sdk.game.monitor;

import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.utils.IpUtils;
import com.alibaba.zennorio.sdk.utils.TLogUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGAppMonitorProtocol;
import com.alibaba.zennorio.service.protocol.CGGlobalUidProtocol;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GameEventMonitorHelper {
    private static final String TAG = "CGGameEventMonitorHelper";

    private static final String MODULE = "ACG_Android_Game";
    private static final String MONITOR_NAME = "sdk-gameEvent";

    private static final String EVENT_TYPE  = "event_type"; // 事件类型
    private static final String SERVICE_CODE  = "service_code"; // 服务码
    private static final String MESSAGE_VALUE  = "message_value"; // 消息体

    private static final String GAME_LABEL  = "game_label"; // 游戏标识
    private static final String JOIN_TYPE  = "join_type"; // 游戏动作
    public static final String HOST_TYPE  = "HOST"; // 发起游戏
    public static final String JOIN_TYPE_VALUE  = "JOIN"; // 加入游戏
    private static final String SERVER_GAME_SESSION  = "server_game_session"; // 游戏会话
    private static final String REGION_CODE  = "region_code"; // 调度区域
    private static final String CG_SCENE  = "cg_scene"; // 游戏场景

    private static final String UID = "uid";
    private static final String GAMER_IP = "gamerIp";

    static {
        // Registration runs once, when the class is first loaded. If the monitor service is
        // missing at that moment, it is never registered later, although reportEvent still commits
        // whenever the service exists at call time.
        if (ZennoRioService.getService(CGAppMonitorProtocol.class) != null) {
            // These keys must match, one for one, the keys reportEvent puts in its dimension map.
            Set<String> dimensions = new HashSet<>();
            dimensions.add(EVENT_TYPE);
            dimensions.add(SERVICE_CODE);
            dimensions.add(MESSAGE_VALUE);
            dimensions.add(GAME_LABEL);
            dimensions.add(JOIN_TYPE);
            dimensions.add(SERVER_GAME_SESSION);
            dimensions.add(REGION_CODE);
            dimensions.add(CG_SCENE);
            dimensions.add(UID);
            dimensions.add(GAMER_IP);
            TLogUtil.logd(TAG, "registerMonitor");
            ((CGAppMonitorProtocol) (ZennoRioService.getService(CGAppMonitorProtocol.class))).registerMonitor(MODULE, MONITOR_NAME, dimensions, new HashSet<>());
        }
    }

    public static void reportEvent(CGGameEventMonitorObj event) {
        // Without a monitor service the event is dropped silently, with no log line.
        if (ZennoRioService.getService(CGAppMonitorProtocol.class) != null) {
            CGGlobalUidProtocol service = ZennoRioService.getService(CGGlobalUidProtocol.class);
            // The uid falls back to an empty string when no global uid service exists, so the uid
            // dimension always has a value.
            String cgUid = "";
            if(service!=null){
                cgUid = service.getGlobalUid();
            }
            // The IP is read from the SDK context on every call rather than cached.
            String cgGameIp =  IpUtils.getIPAddress(ZennoRioSDK.getCGContext());
            TLogUtil.logd(TAG, "EVENT_TYPE:" + event.mEventType + " SERVICE_CODE:" + event.mServiceCode
                    + " MESSAGE_VALUE:" + event.mMessageValue + " GAME_LABEL:" + event.mGameLabel + " JOIN_TYPE:" + event.mJoinType+
                    " SERVER_GAME_SESSION:" + event.mServerGameSession + " REGION_CODE:" + event.mRegionCode
                    + " CG_UID:" + cgUid + " CG_GAME_IP:" + cgGameIp);

            // Every registered key gets a value here. The message value goes through
            // String.valueOf, and the scene key is always sent empty.
            Map<String, String> mathDimension = new HashMap<>();
            mathDimension.put(EVENT_TYPE, event.mEventType);
            mathDimension.put(SERVICE_CODE, event.mServiceCode);
            mathDimension.put(MESSAGE_VALUE, String.valueOf(event.mMessageValue));
            mathDimension.put(GAME_LABEL, event.mGameLabel);
            mathDimension.put(JOIN_TYPE, event.mJoinType);
            mathDimension.put(SERVER_GAME_SESSION, event.mServerGameSession);
            mathDimension.put(REGION_CODE, event.mRegionCode);
            mathDimension.put(CG_SCENE, "");
            mathDimension.put(UID, cgUid);
            mathDimension.put(GAMER_IP, cgGameIp);
            ((CGAppMonitorProtocol) (ZennoRioService.getService(CGAppMonitorProtocol.class))).commitMonitor(MODULE, MONITOR_NAME, mathDimension, new HashMap<>());
        }
    }
}
