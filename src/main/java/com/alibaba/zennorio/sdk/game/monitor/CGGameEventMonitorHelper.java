/*
 * Reports game events to an app-monitor service as one monitor point of string dimensions. When
 * the class first loads, it registers ten dimension keys and no measures. Each sendGameEventStat
 * call then maps an event object, the global uid and the device IP onto those keys and commits
 * them. Both steps do nothing when the monitor service cannot be obtained.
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

public class CGGameEventMonitorHelper {
    private static final String TAG              = "CGGameEventMonitorHelper";
    private static final String EVENT_TYPE       = "event_type";
    private static final String SERVICE_CODE     = "service_code";
    private static final String MESSAGE_VALUE    = "message_value";
    private static final String GAME_LABEL       = "game_label";
    private static final String JOIN_TYPE        = "join_type";
    private static final String SERVER_GAME_SESSION = "server_game_session";
    private static final String REGION_CODE      = "region_code";
    private static final String CG_SCENE         = "cg_scene";

    private static final String CG_GAME_IP = "gamerIp";

    public static final String TYPE_HOST = "HOST";
    public static final String TYPE_JOIN = "JOIN";

    private static final String MONITOR_POINT = "sdk-gameEvent";
    private static final String CG_UID = "uid";
    private static final String MODULE = "ACG_Android_Game";

    static {
        // Runs once, when the class is initialized. If the service is missing at that moment,
        // registration is skipped and never retried. Later sends still look the service up on
        // every call.
        CGAppMonitorProtocol monitorProtocol = ZennoRioService.getService(CGAppMonitorProtocol.class);
        if (monitorProtocol != null) {
            // These ten keys must match the keys put into dimensionValue in sendGameEventStat.
            Set<String> dimenSet = new HashSet<>();
            dimenSet.add(EVENT_TYPE);
            dimenSet.add(SERVICE_CODE);
            dimenSet.add(MESSAGE_VALUE);
            dimenSet.add(GAME_LABEL);
            dimenSet.add(JOIN_TYPE);
            dimenSet.add(SERVER_GAME_SESSION);
            dimenSet.add(REGION_CODE);
            dimenSet.add(CG_SCENE);
            dimenSet.add(CG_UID);
            dimenSet.add(CG_GAME_IP);

            // No numeric measures are registered, matching the empty measure map committed later.
            Set<String> measureSet = new HashSet<>();

            TLogUtil.logd(TAG, "registerMonitor");
            monitorProtocol.registerMonitor(MODULE, MONITOR_POINT, dimenSet, measureSet);
        }
    }


    public static void sendGameEventStat(CGGameEventMonitorObj gameEventMonitorObj){
        CGAppMonitorProtocol monitorProtocol = ZennoRioService.getService(CGAppMonitorProtocol.class);
        if(monitorProtocol != null){
            CGGlobalUidProtocol uidProtocol = ZennoRioService.getService(CGGlobalUidProtocol.class);
            // The uid stays an empty string when no uid service is available.
            String uid = "";
            if(uidProtocol != null){
                uid = uidProtocol.getGlobalUid();
            }

            String gameIp = IpUtils.getIPAddress(ZennoRioSDK.getCGContext());

            // gameEventMonitorObj is dereferenced here, so a null argument throws
            // NullPointerException.
            TLogUtil.logd(TAG, "EVENT_TYPE:" + gameEventMonitorObj.mEventType + " SERVICE_CODE:" + gameEventMonitorObj.mServiceCode + " MESSAGE_VALUE:"+gameEventMonitorObj.mMessageValue + " GAME_LABEL:"+gameEventMonitorObj.mGameLabel + " JOIN_TYPE:"+gameEventMonitorObj.mJoinType + " SERVER_GAME_SESSION:"+gameEventMonitorObj.mServerGameSession +" REGION_CODE:"+gameEventMonitorObj.mRegionCode+" CG_UID:"+uid+" CG_GAME_IP:"+gameIp);

            Map<String, String> dimensionValue = new HashMap<>();
            dimensionValue.put(EVENT_TYPE, gameEventMonitorObj.mEventType);
            dimensionValue.put(SERVICE_CODE, gameEventMonitorObj.mServiceCode);
            // String.valueOf turns a null message into the text "null", while other null fields
            // are stored as null.
            dimensionValue.put(MESSAGE_VALUE, String.valueOf(gameEventMonitorObj.mMessageValue));
            dimensionValue.put(GAME_LABEL, gameEventMonitorObj.mGameLabel);
            dimensionValue.put(JOIN_TYPE, gameEventMonitorObj.mJoinType);
            dimensionValue.put(SERVER_GAME_SESSION, gameEventMonitorObj.mServerGameSession);
            dimensionValue.put(REGION_CODE, gameEventMonitorObj.mRegionCode);
            // The scene dimension is always sent empty.
            dimensionValue.put(CG_SCENE, "");
            dimensionValue.put(CG_UID, uid);
            dimensionValue.put(CG_GAME_IP, gameIp);


            Map<String, Double> measureValue = new HashMap<>();

            monitorProtocol.commitMonitor(MODULE, MONITOR_POINT, dimensionValue, measureValue);
        }
    }
}
