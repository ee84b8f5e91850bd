// Stand-in replacement for the fastjson API (com.alibaba.fastjson), handing on to Gson.
package com.alibaba.fastjson;

import java.util.ArrayList;

/**
 * A JSON array as a List; prints itself as JSON.
 */
public class JSONArray extends ArrayList<Object> {

    public static JSONArray parseArray(String text) {
        return JSON.parseArray(text);
    }

    public JSONObject getJSONObject(int index) {
        return JSONObject.toJSONObject(get(index));
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
