/*
 * Stores an access key and access secret in a string-keyed map and exposes that map through
 * CGAppContextProtocol.
 */
package com.alibaba.zennorio.context;

import com.alibaba.zennorio.service.protocol.CGAppContextProtocol;

import java.util.HashMap;
import java.util.Map;

public class AppContextImpl implements CGAppContextProtocol {
    private Map<String, Object> appContextMap = new HashMap<String, Object>();

    /**
     * Each call overwrites both entries, and HashMap accepts null for either argument.
     */
    public void setAppContext(String accessKey, String accessSecret) {
        appContextMap.put("accessKey", accessKey);
        appContextMap.put("accessSecret", accessSecret);
    }

    @Override
    public Map<String, Object> getAppContextMap() {
        // Returns the live map, not a copy, so callers see later setAppContext writes.
        return appContextMap;
    }
}
