/*
 * Keeps the cloud-control monitoring on/off switch in a preference store under one key, with an
 * in-memory copy. Saving writes the store and updates the copy. The first read loads the stored
 * value, and later reads return the copy.
 */
package com.alibaba.zennorio.sdk.adapter;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.base.utils.StorageTools;
import com.alibaba.zennorio.sdk.utils.ApplicationUtil;
import com.alibaba.zennorio.service.protocol.monitor.CGControlMonitorProtocol;

/**
 * 云控埋点
 */

public class CGControlMonitorAdapter implements CGControlMonitorProtocol {

    private final String TAG = CGControlMonitorAdapter.class.getSimpleName();
    private final String CONTROL_MONITOR_ENV = "env_control_monitor";
    /**
     * Set after the first load so that later checks skip the preference store.
     */
    private boolean hasReadControlMonitorConfig = false;
    private boolean mIsOpenControlMonitor = false;

    @Override
    public void saveControlMonitorConfig(boolean isOpenControlMonitor) {
        LogUtil.e(TAG, "saveControlMonitorConfig, isOpenControlMonitor:" + isOpenControlMonitor);
        StorageTools.savePreferenceBoolean(ApplicationUtil.getApplication(), CONTROL_MONITOR_ENV, isOpenControlMonitor);
        // Keeps the cached value in step with the store.
        mIsOpenControlMonitor = isOpenControlMonitor;
    }

    @Override
    public boolean isOpenControlMonitor() {
        if (!hasReadControlMonitorConfig) {
            // The default of true leaves monitoring on until false has been saved.
            mIsOpenControlMonitor = StorageTools.getPreferenceBoolean(ApplicationUtil.getApplication(), CONTROL_MONITOR_ENV, true);
            hasReadControlMonitorConfig = true;
        }
        return mIsOpenControlMonitor;
    }



}
