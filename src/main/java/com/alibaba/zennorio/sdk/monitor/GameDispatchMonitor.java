/*
 * Records one monitoring entry per game dispatch through the app monitor service looked up from
 * ZennoRioService. The static initializer registers the point's dimension names once, when the
 * class loads. reportDispatch then commits a string map under those same names, filled from
 * CGAnalyticsService, GameUtil and the caller's queue state. Both steps are skipped when the
 * service lookup returns null, and no numeric measures are recorded.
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
import java.util.Set;

public class GameDispatchMonitor {
    private static final String TAG = "CGDispatchMonitorHelper";

    /**
     * MODULE and MONITOR_POINT together name the monitor, and the same pair goes to both
     * registerMonitor and commitMonitor so each committed entry lines up with its registration.
     */
    private static final String MODULE = "ACG_PaaS_Game";
    private static final String MONITOR_POINT = "gamecore_dispatch";

    /**
     * These keys fill both the registered dimension set and the committed map, so a key added in
     * one place must be added in the other.
     */
    private static final String KEY_GAME_SESSION = "gameSession";
    private static final String KEY_MIX_GAME_ID = "mixGameId";
    private static final String KEY_APP_KEY = "appkey";
    private static final String KEY_CHAIN_ID = "chainId";
    private static final String KEY_ISV = "isv";
    private static final String KEY_PAAS_SDK_VERSION = "paasSdkVersion";
    private static final String KEY_QUEUE_STATE = "queueState";

    static {
        // Runs once, on first use of the class; if the service is absent at that moment, this
        // block does not try to register again.
        if (ZennoRioService.getService(CGAppMonitorProtocol.class) != null) {
            Set<String> dimensionSet = new HashSet<>();
            String[] dimensionArray = {
                    KEY_GAME_SESSION,
                    KEY_MIX_GAME_ID,
                    KEY_APP_KEY,
                    KEY_CHAIN_ID,
                    KEY_ISV,
                    KEY_PAAS_SDK_VERSION,
                    KEY_QUEUE_STATE,
            };
            for (String dimension : dimensionArray) {
                dimensionSet.add(dimension);
            }
            // Left empty, so the point carries dimensions only.
            Set<String> measuresSet = new HashSet<>();
            ZennoRioService.getService(CGAppMonitorProtocol.class).registerMonitor(MODULE, MONITOR_POINT, dimensionSet, measuresSet);
            LogUtil.e(TAG, "registerMonitor MODULE:" + MODULE + " MONITOR_POINT:" + MONITOR_POINT);
        }
    }

    public static void reportDispatch(int queueState, String chainId) {
        if (ZennoRioService.getService(CGAppMonitorProtocol.class) != null) {
            String _chainId = CGAnalyticsService.getInstance().getChainId(chainId);
            Map<String, String> normalArgs = CGAnalyticsService.getInstance().getNormalArgs(chainId);
            String accessKey = normalArgs.get("accessKey");
            String sdkVersion = normalArgs.get("sdkVersion");
            Map<String, String> dimension = new HashMap<>();
            dimension.put(KEY_GAME_SESSION, GameUtil.getGameSession());
            dimension.put(KEY_MIX_GAME_ID, GameUtil.getMixGameId());
            // TextUtils.isEmpty is true for both null and the empty string, so a missing accessKey
            // is stored as the empty string rather than null.
            dimension.put(KEY_APP_KEY, TextUtils.isEmpty(accessKey) ? "" : accessKey);
            dimension.put(KEY_CHAIN_ID, TextUtils.isEmpty(_chainId) ? "" : _chainId);
            dimension.put(KEY_ISV, String.valueOf(GameUtil.getIsvType()));
            dimension.put(KEY_PAAS_SDK_VERSION, TextUtils.isEmpty(sdkVersion) ? "" : sdkVersion);
            // The int is stored in decimal form, e.g. queueState 2 becomes the dimension value
            // "2".
            dimension.put(KEY_QUEUE_STATE, String.valueOf(queueState));
            Map<String, Double> measure = new HashMap<>();
            ZennoRioService.getService(CGAppMonitorProtocol.class).commitMonitor(MODULE, MONITOR_POINT, dimension, measure);
            LogUtil.e(TAG, "commitMonitor MODULE:" + MODULE + " MONITOR_POINT:" + MONITOR_POINT);
        }
    }
}
