/*
 * Keeps one process-wide Application in a static field; getApplication returns null until
 * setApplication runs.
 */
package com.alibaba.zennorio.sdk.utils;

import android.app.Application;

public class ApplicationUtil {
    private static Application mApplication;

    public static Application getApplication() {
        return mApplication;
    }

    public static void setApplication(Application application) {
        mApplication = application;
    }
}
