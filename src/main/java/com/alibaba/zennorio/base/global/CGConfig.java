/*
 * Holds the process-wide SDK settings in one eagerly created instance reached through getInstance.
 * Each field is volatile, so a value set on one thread is seen by readers on any other.
 */
package com.alibaba.zennorio.base.global;

import com.alibaba.zennorio.service.JSRuntime.CGJSRuntimeType;
import com.alibaba.zennorio.service.model.CGServiceClusterType;

/**
 * Process-wide SDK settings.
 */
public class CGConfig {

    private static final CGConfig INSTANCE = new CGConfig();

    /**
     * The defaults are the co-construction cluster, the QuickJS runtime and verbose logging off.
     */
    private volatile CGServiceClusterType mServiceClusterType = CGServiceClusterType.CO_CONSTRUCTION_CLUSTER;
    private volatile CGJSRuntimeType mJSRuntimeType = CGJSRuntimeType.QUICKJS;
    private volatile boolean mGlobalSwitchOpenLog = false;

    private CGConfig() {
    }

    public static CGConfig getInstance() {
        return INSTANCE;
    }

    public CGServiceClusterType getServiceClusterType() {
        return mServiceClusterType;
    }

    public CGJSRuntimeType getJSRuntimeType() {
        return mJSRuntimeType;
    }

    /**
     * Replaces the runtime choice for every later getJSRuntimeType call.
     */
    public void setJSRuntimeType(CGJSRuntimeType type) {
        mJSRuntimeType = type;
    }

    /**
     * Whether verbose logging (e.g. of the playability test) is on.
     */
    public boolean isGlobalSwitchOpenLog() {
        return mGlobalSwitchOpenLog;
    }
}
