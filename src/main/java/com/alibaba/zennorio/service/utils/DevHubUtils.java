package com.alibaba.zennorio.service.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DevHubUtils {

    /**
     * The devHub (JS debugging) mode is on in debuggable builds of the app.
     */
    public static boolean isDevHubDebugMode(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
