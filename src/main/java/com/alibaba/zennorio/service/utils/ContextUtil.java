package com.alibaba.zennorio.service.utils;

import android.content.Context;

/**
 * The process's application context, read from the framework.
 */
public class ContextUtil {

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
