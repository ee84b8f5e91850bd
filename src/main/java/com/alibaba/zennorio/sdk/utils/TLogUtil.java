/*
 * Forwards log messages at five levels to a logging service looked up through ZennoRioService,
 * passing the fixed module name with each one. Each call repeats the lookup rather than caching
 * the result. When the lookup returns null, the message is dropped silently.
 */
package com.alibaba.zennorio.sdk.utils;

import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGTlogProtocol;

public class TLogUtil {

    /**
     * Module name passed as the first argument of every forwarded log call.
     */
    private static final String MODULE = "jalrivio";

    public static void logv(String tag, String msg) {
        CGTlogProtocol cgTlogProtocol = ZennoRioService.getService(CGTlogProtocol.class);
        // No logging service is available, so the method returns without logging instead of
        // throwing.
        if (cgTlogProtocol == null) {
            return;
        }
        cgTlogProtocol.logv(MODULE, tag, msg);
    }

    public static void logd(String tag, String msg) {
        CGTlogProtocol cgTlogProtocol = ZennoRioService.getService(CGTlogProtocol.class);
        if (cgTlogProtocol == null) {
            return;
        }
        cgTlogProtocol.logd(MODULE, tag, msg);
    }

    public static void logi(String tag, String msg) {
        CGTlogProtocol cgTlogProtocol = ZennoRioService.getService(CGTlogProtocol.class);
        if (cgTlogProtocol == null) {
            return;
        }
        cgTlogProtocol.logi(MODULE, tag, msg);
    }

    public static void logw(String tag, String msg) {
        CGTlogProtocol cgTlogProtocol = ZennoRioService.getService(CGTlogProtocol.class);
        if (cgTlogProtocol == null) {
            return;
        }
        cgTlogProtocol.logw(MODULE, tag, msg);
    }

    public static void loge(String tag, String msg) {
        CGTlogProtocol cgTlogProtocol = ZennoRioService.getService(CGTlogProtocol.class);
        if (cgTlogProtocol == null) {
            return;
        }
        cgTlogProtocol.loge(MODULE, tag, msg);
    }
}
