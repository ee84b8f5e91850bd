/*
 * Collects system info parameters in a map that addParam and addParams fill, and hands them out
 * either as a copy of the map or as a JSON string.
 */
package com.alibaba.zennorio.adapter;

import com.alibaba.zennorio.service.protocol.CGSystemInfoProtocol;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CGSystemInfoAdapter implements CGSystemInfoProtocol {

    private Map<String, Object> mSystemInfoMap = new HashMap<>();

    @Override
    public Map<String, Object> getSystemInfoMap() {
        // Shallow copy, so callers can change the returned map without touching the stored one.
        return new HashMap<>(mSystemInfoMap);
    }

    @Override
    public void addParam(String key, Object val) {
        mSystemInfoMap.put(key, val);
    }

    public void addParams(Map<String, Object> params) {
        mSystemInfoMap.putAll(params);
    }

    @Override
    public String getSystemInfoJsonStr() {
        // Stays "{}" when the map is empty or when serialization throws.
        String jsonStr = "{}";
        try {
            if (mSystemInfoMap.size() > 0) {
                JSONObject jsonObject = new JSONObject(mSystemInfoMap);
                jsonStr = jsonObject.toString();
            }
        } catch (Exception e) {
            // ignore
        }
        return jsonStr;
    }

}
