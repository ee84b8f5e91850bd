/*
 * Reports queue-state dispatch events to the app monitor service under a fixed module and monitor
 * point. A static block registers the point's seven dimension names, with no measures, when the
 * class is first loaded. reportQueueState fills the same seven names from the current game
 * session, mixed game id and ISV type, the chain id and normal args kept by the analytics service
 * for the given bizId, and the caller's queue state, then commits them. Both steps do nothing
 * while no monitor service is registered. Registration happens only at class load, so it is
 * skipped for good if the service is absent then, while later reports still commit.
 */
package com.alibaba.zennorio.sdk.monitor;

import android.text.TextUtils;

import com.alibaba.zennorio.base.analytics.CGAnalyticsService;
import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGAppMonitorProtocol;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class DispatchMonitorHelper {
    private static final String TAG = "CGDispatchMonitorHelper";
    private static final String MODULE = "ACG_PaaS_Game";
    private static final String MONITOR_POINT = "gamecore_dispatch";

    private static final String KEY_GAME_SESSION = "gameSession";
    private static final String KEY_MIX_GAME_ID = "mixGameId";
    private static final String KEY_APP_KEY = "appkey";
    private static final String KEY_CHAIN_ID = "chainId";
    private static final String KEY_ISV = "isv";
    private static final String KEY_PAAS_SDK_VERSION = "paasSdkVersion";
    private static final String KEY_QUEUE_STATE = "queueState";


    static {
        // Runs once per class load and lists the same seven keys that reportQueueState fills.
        if (ZennoRioService.getService(CGAppMonitorProtocol.class) != null) {
            HashSet<String> dimensions = new HashSet<>();
            dimensions.add(KEY_GAME_SESSION);
            dimensions.add(KEY_MIX_GAME_ID);
            dimensions.add(KEY_APP_KEY);
            dimensions.add(KEY_CHAIN_ID);
            dimensions.add(KEY_ISV);
            dimensions.add(KEY_PAAS_SDK_VERSION);
            dimensions.add(KEY_QUEUE_STATE);

            // No numeric measures are registered, matching the empty measure map each commit
            // passes.
            HashSet<String> measures = new HashSet<>();

            ZennoRioService.getService(CGAppMonitorProtocol.class).registerMonitor(MODULE, MONITOR_POINT, dimensions, measures);
            LogUtil.e(TAG, "registerMonitor MODULE:" + MODULE + " MONITOR_POINT:" + MONITOR_POINT);
        }
    }


    /**
     * 上报调度监控点及排队状态
     */
    public static void reportQueueState(final int queueState, final String bizId) {
        if (ZennoRioService.getService(CGAppMonitorProtocol.class) != null) {
            String chainId = CGAnalyticsService.getInstance().getChainId(bizId);
            // The map is used without a null check and its values are cast to String, so a null
            // map or a non-String value under these keys throws here.
            Map normalArgs = CGAnalyticsService.getInstance().getNormalArgs(bizId);
            String appkey = (String) normalArgs.get("accessKey");
            String paasSdkVersion = (String) normalArgs.get("sdkVersion");

            HashMap<String, String> dimensions = new HashMap<>();
            dimensions.put(KEY_GAME_SESSION, GameUtil.getGameSession());
            dimensions.put(KEY_MIX_GAME_ID, GameUtil.getMixGameId());
            // Null or empty values become empty strings; the session and game id are put exactly
            // as returned.
            dimensions.put(KEY_APP_KEY, TextUtils.isEmpty(appkey) ? "" : appkey);
            dimensions.put(KEY_CHAIN_ID, TextUtils.isEmpty(chainId) ? "" : chainId);
            dimensions.put(KEY_ISV, String.valueOf(GameUtil.getIsvType()));
            dimensions.put(KEY_PAAS_SDK_VERSION, TextUtils.isEmpty(paasSdkVersion) ? "" : paasSdkVersion);
            // Sent as its decimal string, so queue state 3 becomes "3".
            dimensions.put(KEY_QUEUE_STATE, String.valueOf(queueState));

            ZennoRioService.getService(CGAppMonitorProtocol.class).commitMonitor(MODULE, MONITOR_POINT, dimensions, new HashMap<>());

            LogUtil.e(TAG, "commitMonitor MODULE:" + MODULE + " MONITOR_POINT:" + MONITOR_POINT);
        }
    }
}
