/*
 * Registers a dispatch monitor once and reports dispatch outcomes to it. The static initializer
 * registers seven property keys and an empty statistic set when the class is initialised.
 * commitDispatchMonitor later fills those same keys from a CGDispatchMonitorObj. Both steps look
 * up CGAppMonitorProtocol and do nothing when it is null. Registration runs only once, so a commit
 * can still be sent even if the service was missing at registration time.
 */
package com.alibaba.zennorio.sdk.dispatch.monitor;

import com.alibaba.zennorio.sdk.utils.TLogUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGAppMonitorProtocol;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 调度监控上报
 */
public class CGDispatchMonitorHelper {
    //监控项注册
    private static final String MODULE = "ACG_Android_Game";
    /**
     * Registration and commit both pass MODULE and MONITOR_NAME together, so a change must keep
     * the two calls identical.
     */
    private static final String MONITOR_NAME = "sdk-gameDispatch";
    //属性声明
    private static final String KEY_DISPATCH_TYPE = "dispatch_type"; //调度类型 type_queue/type_direct_launch
    private static final String KEY_GAME_LABEL = "game_label"; //游戏标签
    private static final String KEY_JOIN_TYPE = "join_type"; //加入还是创建
    private static final String KEY_SERVER_GAME_SESSION = "server_game_session"; //session
    private static final String KEY_REGION_CODE = "region_code"; //区域
    private static final String KEY_CG_SCENE = "cg_scene"; //场景标签
    private static final String KEY_DISPATCH_DURATION = "dispatch_duration"; //调度耗时
    //属性取值
    public static final String TYPE_QUEUE = "type_queue";
    public static final String TYPE_DIRECT_LAUNCH = "type_direct_launch";
    /**
     * Values meant for the join_type property.
     */
    public static final String TYPE_HOST = "HOST";
    public static final String TYPE_JOIN = "JOIN";
    private static final String TAG = "CGDispatchMonitorHelper";

    /**
     * params is dereferenced without a check, so it must not be null. String fields left null are
     * put into the map as null.
     */
    public static void commitDispatchMonitor(CGDispatchMonitorObj params) {
        CGAppMonitorProtocol monitor = ZennoRioService.getService(CGAppMonitorProtocol.class);
        if (monitor == null) {
            return;
        }
        TLogUtil.logd(TAG, "DISPATCH_TYPE:" + params.mDispatchType + " GAME_LABEL:" + params.mGameLabel + " JOIN_TYPE:" + params.mJoinType + " SERVER_GAME_SESSION:" +
                params.mServerGameSession + " REGION_CODE:" + params.mRegionCode + " DISPATCH_DURATION:" + params.mDispatchDuration);
        Map<String, String> propertyMap = new HashMap<>();
        propertyMap.put(KEY_DISPATCH_TYPE, params.mDispatchType);
        propertyMap.put(KEY_GAME_LABEL, params.mGameLabel);
        propertyMap.put(KEY_JOIN_TYPE, params.mJoinType);
        propertyMap.put(KEY_SERVER_GAME_SESSION, params.mServerGameSession);
        propertyMap.put(KEY_REGION_CODE, params.mRegionCode);
        // cg_scene is registered, but every commit sends an empty string for it.
        propertyMap.put(KEY_CG_SCENE, "");
        // The duration is sent as text, so 1250 becomes "1250".
        propertyMap.put(KEY_DISPATCH_DURATION, String.valueOf(params.mDispatchDuration));
        // Left empty to match the empty statistic set passed at registration.
        Map<String, Number> statisticMap = new HashMap<>();
        monitor.commitMonitor(MODULE, MONITOR_NAME, propertyMap, statisticMap);
    }

    static {
        //注册
        CGAppMonitorProtocol monitor = ZennoRioService.getService(CGAppMonitorProtocol.class);
        // Class initialisation happens once, so a null service here means registration is never
        // retried.
        if (monitor != null) {
            Set<String> propertySet = new HashSet<>();
            propertySet.add(KEY_DISPATCH_TYPE);
            propertySet.add(KEY_GAME_LABEL);
            propertySet.add(KEY_JOIN_TYPE);
            propertySet.add(KEY_SERVER_GAME_SESSION);
            propertySet.add(KEY_REGION_CODE);
            propertySet.add(KEY_CG_SCENE);
            propertySet.add(KEY_DISPATCH_DURATION);
            Set<String> statitisSet = new HashSet<>();
            TLogUtil.logd(TAG, "registerMonitor");
            monitor.registerMonitor(MODULE, MONITOR_NAME, propertySet, statitisSet);
        }
    }
}
