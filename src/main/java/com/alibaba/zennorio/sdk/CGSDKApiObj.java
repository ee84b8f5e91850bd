/*
 * Serializable holder for an API name and an SDK init time string, read by
 * SDKApiMonitor.reportApi.
 */
package com.alibaba.zennorio.sdk;

import java.io.Serializable;

public class CGSDKApiObj implements Serializable {
    public String mApiName;
    public String mSDKInitTime;
}
