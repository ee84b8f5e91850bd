/*
 * Converts a JSON object string into a new HashMap, returning an empty map instead of throwing
 * when the input is null, empty or unparsable.
 */
package com.alibaba.zennorio.sdk.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonUtil {
    public static Map<String, Object> parseJsonStrToMap(String jsonStr) {
        Map<String, Object> attachMap = new HashMap<>();
        if (TextUtils.isEmpty(jsonStr)) {
            return attachMap;
        }
        try {
            Map<String, Object> map = JSONObject.parseObject(jsonStr, Map.class);
            attachMap.putAll(map);
        } catch (Exception e) {
            // Any failure leaves the map empty, so callers cannot tell bad JSON from an empty
            // object.
            e.printStackTrace();
        }
        return attachMap;
    }
}
