package com.alibaba.zennorio.sdk.utils;

import com.alibaba.zennorio.base.global.CGConfig;
import com.alibaba.zennorio.service.model.CGHttpRequest;
import com.alibaba.zennorio.service.model.CGServiceClusterType;

public class RequestUtil {

    public static final String TAG = "RequestUtil";

    /**
     * Sets the API version on the given request in place and returns it; any other cluster type,
     * including null, leaves version unchanged.
     */
    public static CGHttpRequest configRequestApiVersion(CGHttpRequest request) {
        if (CGConfig.getInstance().getServiceClusterType() == CGServiceClusterType.CO_CONSTRUCTION_CLUSTER) {
            request.version = "1.0";
        } else if (CGConfig.getInstance().getServiceClusterType() == CGServiceClusterType.CO_CONSTRUCTION_MUL_CLUSTER) {
            request.version = "1.1";
        } else if (CGConfig.getInstance().getServiceClusterType() == CGServiceClusterType.SELF_BUILT_CLUSTER) {
            request.version = "2.0";
        }
        return request;
    }
}
