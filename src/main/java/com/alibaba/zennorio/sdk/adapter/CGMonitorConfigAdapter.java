/*
 * Stores a JSON array of monitor filter rules in preferences and builds an in-memory map from a
 * "phase,entity,event" key to each rule's args object. isFilterMonitor loads the saved string from
 * storage on its first call when no rules have been built yet. It then returns true only when a
 * rule exists for the event's key and every arg in that rule equals the same field in the event's
 * "args" JSON. saveMonitorConfig both stores and rebuilds the map, so later checks use the new
 * rules without reading storage again.
 */
package com.alibaba.zennorio.sdk.adapter;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.base.utils.StorageTools;
import com.alibaba.zennorio.sdk.utils.ApplicationUtil;
import com.alibaba.zennorio.service.protocol.monitor.CGMonitorConfigProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;

public class CGMonitorConfigAdapter implements CGMonitorConfigProtocol {

    private final String TAG = "CGMonitorConfigAdapter";
    private final String MONITOR_CONFIG_ENV = "env_monitor_config";

    /**
     * Rule map keyed by formatMonitorConfigKey; stays null until the first save or load.
     */
    private JSONObject mMonitorConfigObj = null;
    /**
     * Set only after a successful storage read, so storage is read once; a failed read leaves it
     * false and the next call tries again.
     */
    private boolean hasReadMonitorConfig = false;

    @Override
    public void saveMonitorConfig(String monitorConfig) {
        LogUtil.e(TAG, "saveMonitorConfig, monitorConfig:" + monitorConfig);
        StorageTools.savePreference(ApplicationUtil.getApplication(), MONITOR_CONFIG_ENV, monitorConfig);
        formatMonitorConfig(monitorConfig);
    }

    public boolean isFilterMonitor(Map<String, String> tags) {
        if (mMonitorConfigObj == null && !hasReadMonitorConfig) {
            String monitorConfig;
            try {
                monitorConfig = StorageTools.getPreference(ApplicationUtil.getApplication(), MONITOR_CONFIG_ENV);
            }catch (Exception e) {
                e.printStackTrace();
                // A storage read failure means the event is not filtered.
                return false;
            }
            formatMonitorConfig(monitorConfig);
            hasReadMonitorConfig = true;
        }
        if (mMonitorConfigObj == null) {
            return false;
        }
        String phase = tags.get("phase");
        String entity = tags.get("entity");
        String event = tags.get("event");
        // The event's args may be absent, in which case tagObj is null and every rule arg is
        // compared against null.
        JSONObject tagObj = JSON.parseObject(tags.get("args"));
        String key = formatMonitorConfigKey(phase, entity, event);
        JSONObject jsonObject = mMonitorConfigObj.getJSONObject(key);
        if (jsonObject == null) {
            return false;
        }
        Set<String> keys = jsonObject.keySet();
        // Example: rule args {"scene":"a"} and event args {"scene":"a","x":"1"} give true, while
        // {"scene":"b"} gives false. A rule with empty args skips the loop and filters every event
        // with that key.
        for (String configKey : keys) {
            String keyValue = jsonObject.getString(configKey);
            String keyValue2 = tagObj == null ? null : tagObj.getString(configKey);
            if ((keyValue == null && keyValue2 != null) || (keyValue != null && !keyValue.equals(keyValue2))) {
                return false;
            }
        }
        return true;
    }

    private void formatMonitorConfig(String monitorConfig) {

        // The map is rebuilt from scratch, so a new save replaces all old rules; when two entries
        // share a key, the later one wins.
        mMonitorConfigObj = new JSONObject();

        JSONArray jsonArray = JSONArray.parseArray(monitorConfig);
        // When the string parses to no array, the map stays empty and nothing is filtered.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String phase = jsonObject.getString("phase");
                String entity = jsonObject.getString("entity");
                String event = jsonObject.getString("event");
                String key = formatMonitorConfigKey(phase, entity, event);
                JSONObject argsJsonObj = jsonObject.getJSONObject("args");
                if (argsJsonObj == null) {
                    argsJsonObj = new JSONObject();
                }

                LogUtil.e(TAG, "key:" + key + ", value:" + argsJsonObj.toJSONString());
                mMonitorConfigObj.put(key, argsJsonObj);
            }
        }
    }

    /**
     * Example: phase "start", entity null, event "fail" give "start,,fail"; null and empty parts
     * yield the same key.
     */
    private String formatMonitorConfigKey(String phase, String entity, String event) {
        String keyStr = "";
        keyStr += (phase == null ? "" : phase);
        keyStr += ",";
        keyStr += (entity == null ? "" : entity);
        keyStr += ",";
        keyStr += (event == null ? "" : event);
        return keyStr;
    }
}
