/*
 * Reports SDK API usage to a monitor service, if a CGAppMonitorProtocol implementation is
 * registered. The static block registers the monitor once, when the class first loads, with
 * api_name and init_time as its keys. reportApi then commits one record per call with those two
 * values. If no service is registered when the class loads, registration is never retried, while
 * reportApi still checks for the service on each call.
 */
package com.alibaba.zennorio.sdk;

import com.alibaba.zennorio.sdk.utils.TLogUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGAppMonitorProtocol;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SDKApiMonitor {
    private static final String TAG = "CGSDKApiMonitorHelper";
    private static final String MODULE = "ACG_Android_Game";
    private static final String MONITOR_NAME = "sdk-api";
    private static final String API_NAME_KEY = "api_name";
    private static final String INIT_TIME_KEY = "init_time";

    static {
        // Runs once per class load, so the service must already be registered before SDKApiMonitor
        // is first used for the monitor to be registered.
        if(ZennoRioService.getService(CGAppMonitorProtocol.class) != null) {
            Set<String> keySet = new HashSet<>();
            keySet.add(API_NAME_KEY);
            keySet.add(INIT_TIME_KEY);
            TLogUtil.logd(TAG, "registerMonitor");
            // The second argument set is passed empty, so only the two key names are declared.
            ZennoRioService.getService(CGAppMonitorProtocol.class).registerMonitor(MODULE, MONITOR_NAME, keySet, new HashSet<String>());
        }
    }

    /**
     * For example, an object with mApiName "start" and mSDKInitTime "100" commits api_name=start
     * and init_time=100 with an empty Double map. Without the service nothing happens, and
     * sdkApiObj is not read at all.
     */
    public static void reportApi(CGSDKApiObj sdkApiObj) {
        if(ZennoRioService.getService(CGAppMonitorProtocol.class) != null) {
            Map<String, String> dimensions = new HashMap<>();
            dimensions.put(API_NAME_KEY, sdkApiObj.mApiName);
            dimensions.put(INIT_TIME_KEY, sdkApiObj.mSDKInitTime);
            ZennoRioService.getService(CGAppMonitorProtocol.class).commitMonitor(MODULE, MONITOR_NAME, dimensions, new HashMap<String, Double>());
        }
    }
}
