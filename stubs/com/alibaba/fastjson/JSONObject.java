// Stand-in replacement for the fastjson API (com.alibaba.fastjson), handing on to Gson.
package com.alibaba.fastjson;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON object as a Map; prints itself as JSON.
 */
public class JSONObject extends LinkedHashMap<String, Object> {

    public JSONObject() {
    }

    public JSONObject(Map<String, ?> map) {
        super(map);
    }

    public static Object parse(String text) {
        return JSON.parse(text);
    }

    public static JSONObject parseObject(String text) {
        return JSON.parseObject(text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static JSONArray parseArray(String text) {
        return JSON.parseArray(text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key) {
        Number value = number(key);
        return value == null ? null : value.intValue();
    }

    public int getIntValue(String key) {
        Number value = number(key);
        return value == null ? 0 : value.intValue();
    }

    public float getFloatValue(String key) {
        Number value = number(key);
        return value == null ? 0 : value.floatValue();
    }

    /** A number counts as true when it is 1; text as true when it reads "true" or "1". */
    public Boolean getBoolean(String key) {
        Object value = get(key);
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        return "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
    }

    public JSONObject getJSONObject(String key) {
        return toJSONObject(get(key));
    }

    public JSONArray getJSONArray(String key) {
        Object value = get(key);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        return value instanceof String ? JSON.parseArray((String) value) : (JSONArray) JSON.toJSON(value);
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    /** Takes a JSONObject as it is, parses text, and turns a map or bean into a JSONObject. */
    static JSONObject toJSONObject(Object value) {
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return value instanceof String ? JSON.parseObject((String) value) : (JSONObject) JSON.toJSON(value);
    }

    /** A Number as it is, text read as a number; null for a missing key or empty text. */
    private Number number(String key) {
        Object value = get(key);
        if (value == null || "".equals(value)) {
            return null;
        }
        return value instanceof Number ? (Number) value : new BigDecimal(value.toString());
    }
}
