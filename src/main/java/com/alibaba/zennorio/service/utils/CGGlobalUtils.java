package com.alibaba.zennorio.service.utils;

import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGAppContextProtocol;

public class CGGlobalUtils {

    /**
     * The access key (app key) of the business, from its app context service; "" when unknown.
     */
    public static String getAppKey(String bizId) {
        CGAppContextProtocol appContext = ZennoRioService.getMultipInstanceService(bizId, CGAppContextProtocol.class);
        Object accessKey = appContext == null ? null : appContext.getAppContextMap().get("accessKey");
        return accessKey == null ? "" : String.valueOf(accessKey);
    }
}
