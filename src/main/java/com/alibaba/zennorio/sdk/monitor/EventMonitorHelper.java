/*
 * Reports SDK events with a code and message to the app monitor service, under the same module as
 * the dispatch helper but with its own monitor point. On first class load, and only if the monitor
 * service is present then, the static block registers eight dimension names and no measures.
 * reportEvent fills those same eight keys from the current game session, game id and ISV type, the
 * analytics chain id and normal args for the bizId, and the caller's code and message, then
 * commits them with an empty measure map. Without a monitor service, reporting does nothing.
 */
package com.alibaba.zennorio.sdk.monitor;

import android.text.TextUtils;

import com.alibaba.zennorio.base.analytics.CGAnalyticsService;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGAppMonitorProtocol;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class EventMonitorHelper {
    private static final String TAG = "CGEventMonitorHelper";
    private static final String MODULE = "ACG_PaaS_Game";
    private static final String MONITOR_POINT = "gamecore_event";

    private static final String KEY_GAME_SESSION = "gameSession";
    private static final String EVENT_CODE = "eventCode";
    private static final String EVENT_MESSAGE = "eventMessage";
    private static final String KEY_MIX_GAME_ID = "mixGameId";
    private static final String KEY_APP_KEY = "appkey";
    private static final String KEY_CHAIN_ID = "chainId";
    private static final String KEY_ISV = "isv";
    private static final String KEY_PAAS_SDK_VERSION = "paasSdkVersion";

    static {
        // Skipped for the rest of this class load if the service is not yet registered.
        if (ZennoRioService.getService(CGAppMonitorProtocol.class) != null) {
            HashSet<String> dimensions = new HashSet<>();
            dimensions.add(KEY_GAME_SESSION);
            dimensions.add(EVENT_CODE);
            dimensions.add(EVENT_MESSAGE);
            dimensions.add(KEY_MIX_GAME_ID);
            dimensions.add(KEY_APP_KEY);
            dimensions.add(KEY_CHAIN_ID);
            dimensions.add(KEY_ISV);
            dimensions.add(KEY_PAAS_SDK_VERSION);

            HashSet<String> measures = new HashSet<>();

            ZennoRioService.getService(CGAppMonitorProtocol.class).registerMonitor(MODULE, MONITOR_POINT, dimensions, measures);
        }
    }

    /**
     * 上报事件监控点
     */
    public static void reportEvent(final String eventCode, final String eventMessage, final String bizId) {
        if (ZennoRioService.getService(CGAppMonitorProtocol.class) != null) {
            String chainId = CGAnalyticsService.getInstance().getChainId(bizId);
            // Read without a null check and cast to String, so a null map or a non-String value
            // under these keys throws here.
            Map normalArgs = CGAnalyticsService.getInstance().getNormalArgs(bizId);
            String appkey = (String) normalArgs.get("accessKey");
            String paasSdkVersion = (String) normalArgs.get("sdkVersion");

            HashMap<String, String> dimensions = new HashMap<>();
            dimensions.put(KEY_GAME_SESSION, GameUtil.getGameSession());
            // Code and message go in as given. Appkey, chain id and SDK version, by contrast, are
            // turned into empty strings when null or empty.
            dimensions.put(EVENT_CODE, eventCode);
            dimensions.put(EVENT_MESSAGE, eventMessage);
            dimensions.put(KEY_MIX_GAME_ID, GameUtil.getMixGameId());
            dimensions.put(KEY_APP_KEY, TextUtils.isEmpty(appkey) ? "" : appkey);
            dimensions.put(KEY_CHAIN_ID, TextUtils.isEmpty(chainId) ? "" : chainId);
            dimensions.put(KEY_ISV, String.valueOf(GameUtil.getIsvType()));
            dimensions.put(KEY_PAAS_SDK_VERSION, TextUtils.isEmpty(paasSdkVersion) ? "" : paasSdkVersion);

            // Measures are empty, matching the empty measure set registered above.
            ZennoRioService.getService(CGAppMonitorProtocol.class).commitMonitor(MODULE, MONITOR_POINT, dimensions, new HashMap<>());
        }
    }
}
