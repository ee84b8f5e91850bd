/*
 * Static helpers for two reporting paths: game events get an "event" entry prefixed with "game_"
 * and go to the shared monitor reporter, while statistics data is forwarded to the stream engine
 * plugin service, looked up from the service registry on each call.
 */
package com.alibaba.zennorio.sdk.event;

import android.content.Context;

import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.plugin_protocol.CGStreamEnginPluginProtocol;

import java.util.HashMap;
import java.util.Map;

public class GameEventUtil {

    /**
     * 上报游戏核心事件
     *
     * @param eventName             对应client事件的eventName
     * @param value                 数值或者对象
     * @param module                对应client事件的module
     * @param monitor               对应client事件的monitor
     * @param commitEvent           关联关系
     * @param bizId                 业务标识
     */
    public static void reportGameCoreMethod(String eventName, Object value, String module,
                                            String monitor, String commitEvent, String bizId) {
        // Delegates with no extra arguments, so the overload below creates a fresh map.
        reportGameCoreMethod(eventName, value, module, monitor, commitEvent, null, bizId);
    }

    public static void reportGameCoreMethod(String eventName, Object value, String module,
                                            String monitor, String commitEvent, Map<String, Object> additionArgs, String bizId) {
        Map<String, Object> extra = additionArgs;
        // The caller's map is written into rather than copied, so any existing "event" key in it
        // is replaced.
        if (extra == null) {
            extra = new HashMap<>();
        }
        // For eventName "start" the entry is "game_start"; a null name yields "game_null".
        extra.put("event", "game_" + eventName);
        CGGameEventUtil.reportMonitorEvent(module, monitor, commitEvent, null, value, null, null, extra, bizId);
    }

    /**
     * 上报统计数据
     *
     * @param context                       上下文
     * @param statisticsKey                 统计key
     * @param statisticsData                数据
     */
    public static void reportStatisticsDataReceived(Context context, String statisticsKey, String statisticsData) {
        CGStreamEnginPluginProtocol pluginManagerService = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        // Without a registered plugin service the statistics are dropped silently.
        if (pluginManagerService == null) {
            return;
        }
        pluginManagerService.reportOnlyStatisticsData(context, statisticsKey, statisticsData);
    }
}
