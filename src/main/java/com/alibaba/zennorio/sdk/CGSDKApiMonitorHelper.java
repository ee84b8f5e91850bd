/*
 * Reports SDK API calls to the app-monitor service that ZennoRioService returns. Loading the class
 * runs the static block, which registers one monitor point with the dimensions api_name and
 * init_time and no measures. sendSDKApiStat then commits one record filled from a CGSDKApiObj.
 * Each step is skipped when no CGAppMonitorProtocol service is returned at that moment.
 */
package com.alibaba.zennorio.sdk;

import com.alibaba.zennorio.sdk.utils.TLogUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGAppMonitorProtocol;

import java.util.HashMap;
import java.util.HashSet;

public class CGSDKApiMonitorHelper {

    private static final String MODULE = "ACG_Android_Game";
    private static final String MONITOR_POINT = "sdk-api";
    private static final String API_NAME = "api_name";
    private static final String INIT_TIME = "init_time";
    private static final String TAG = "CGSDKApiMonitorHelper";

    static {
        if (null != ZennoRioService.getService(CGAppMonitorProtocol.class)) {

            HashSet<String> dimensionSet = new HashSet<>();
            dimensionSet.add(API_NAME);
            dimensionSet.add(INIT_TIME);

            TLogUtil.logd(TAG, "registerMonitor");
            ZennoRioService.getService(CGAppMonitorProtocol.class)
                    .registerMonitor(MODULE, MONITOR_POINT, dimensionSet, new HashSet<>());
        }
    }

    public static void sendSDKApiStat(CGSDKApiObj obj) {

        if (null != ZennoRioService.getService(CGAppMonitorProtocol.class)) {

            HashMap<String, String> dimensionMap = new HashMap<>();
            // obj must not be null because its fields are read directly, and these keys must match
            // the dimension set registered in the static block.
            dimensionMap.put(API_NAME, obj.mApiName);
            dimensionMap.put(INIT_TIME, obj.mSDKInitTime);

            ZennoRioService.getService(CGAppMonitorProtocol.class).commitMonitor(
                    CGSDKApiMonitorHelper.MODULE,
                    CGSDKApiMonitorHelper.MONITOR_POINT,
                    dimensionMap,
                    new HashMap<>());
        }
    }
}
