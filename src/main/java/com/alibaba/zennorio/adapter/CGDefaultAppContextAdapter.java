/*
 * Keeps app credentials in one map: setAppContext writes both values, overwriting earlier ones,
 * and getAppContextMap returns that live map itself, so callers see later writes.
 */
package com.alibaba.zennorio.adapter;

import com.alibaba.zennorio.service.protocol.CGAppContextProtocol;

import java.util.HashMap;
import java.util.Map;

public class CGDefaultAppContextAdapter implements CGAppContextProtocol {

    private Map<String, Object> mAppContextMap = new HashMap<>();

    public void setAppContext(String appId, String ak) {
        mAppContextMap.put("accessKey", appId);
        mAppContextMap.put("accessSecret", ak);
    }

    @Override
    public Map<String, Object> getAppContextMap() {
        return mAppContextMap;
    }

}
