/*
 * Collects arbitrary key/value system info in a map that callers fill through addParam and
 * addParams, then hands it out either as a copied map or as a fastjson JSON string.
 */
package com.alibaba.zennorio.context;

import com.alibaba.zennorio.service.protocol.CGSystemInfoProtocol;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SystemInfoImpl implements CGSystemInfoProtocol {
    private Map<String, Object> systemInfoMap = new HashMap<String, Object>();

    @Override
    public Map<String, Object> getSystemInfoMap() {
        // Shallow copy, so callers cannot add or remove keys here, though stored value objects are
        // shared.
        return new HashMap<String, Object>(this.systemInfoMap);
    }

    public void addParam(String key, Object value) {
        systemInfoMap.put(key, value);
    }

    public void addParams(Map<String, Object> paramMap) {
        // Keys already present are overwritten by the incoming map's values.
        systemInfoMap.putAll(paramMap);
    }

    /**
     * 获取扩展信息Json字符串
     */
    @Override
    public String getSystemInfoJsonStr() {
        try {
            // Empty map short-circuits to "{}" without building a JSONObject.
            if (systemInfoMap.size() <= 0) {
                return "{}";
            }

            return new JSONObject(systemInfoMap).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
