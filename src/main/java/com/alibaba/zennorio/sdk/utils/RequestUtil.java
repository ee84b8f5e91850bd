/*
 * Builds the requests that dispatch an API call through services registered with ZennoRioService.
 * The shared CGConfig cluster type decides each request's version. Callers check
 * isNeedProtocolReady before buildDispatchRequest, which reads the system info and app context
 * services without null checks.
 */
package com.alibaba.zennorio.sdk.utils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.zennorio.base.global.CGConfig;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.model.CGHttpRequest;
import com.alibaba.zennorio.service.model.CGServiceClusterType;
import com.alibaba.zennorio.service.protocol.CGAppContextProtocol;
import com.alibaba.zennorio.service.protocol.CGHttpRequestProtocol;
import com.alibaba.zennorio.service.protocol.CGSystemInfoProtocol;

import java.util.HashMap;
import java.util.Map;

public class RequestUtil {

    public static final String TAG = "RequestUtil";

    /**
     * Maps the cluster type to a version: CO_CONSTRUCTION_CLUSTER gives "1.0",
     * CO_CONSTRUCTION_MUL_CLUSTER gives "1.1" and SELF_BUILT_CLUSTER gives "2.0". Any other type
     * leaves the version unchanged. The same request object is changed in place and returned.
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

    /**
     * True once the host has registered the services a dispatch request needs.
     */
    public static boolean isNeedProtocolReady() {
        return ZennoRioService.getService(CGHttpRequestProtocol.class) != null
                && ZennoRioService.getService(CGSystemInfoProtocol.class) != null
                && ZennoRioService.getService(CGAppContextProtocol.class) != null;
    }

    /**
     * The system info, the params and the app context travel as JSON strings under "systemInfo",
     * "params" and "appContext"; the version follows the service cluster type.
     */
    public static CGHttpRequest buildDispatchRequest(String apiName, String params) {
        // Both services must be registered; if either lookup returns null, the map calls below
        // throw NullPointerException.
        CGSystemInfoProtocol systemInfoProtocol = ZennoRioService.getService(CGSystemInfoProtocol.class);
        CGAppContextProtocol contextProtocol = ZennoRioService.getService(CGAppContextProtocol.class);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("systemInfo", new JSONObject(systemInfoProtocol.getSystemInfoMap()).toString());
        parameters.put("params", params);
        parameters.put("appContext", new JSONObject(contextProtocol.getAppContextMap()).toString());

        CGHttpRequest request = new CGHttpRequest();
        request.apiName = apiName;
        // "1.0" is kept only when the cluster type matches none of the three handled types;
        // otherwise configRequestApiVersion overwrites it.
        request.version = "1.0";
        request.parameters = parameters;
        return configRequestApiVersion(request);
    }
}
