/*
 * Data model for a configuration query response, read through fastjson annotations. The payload
 * sits under the JSON key "data" as a nested ConfigData object.
 */
package com.alibaba.zennorio.sdk.config.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CGQureyConfigResponse implements Serializable {
    @JSONField(name = "data")
    public ConfigData data;

    /**
     * Fields keep their initial values when the JSON omits their keys. That means reconnect is on,
     * channel is off and connectPolicy is 1, while the other numbers fall back to 0 and the
     * strings and list to null.
     */
    public static class ConfigData implements Serializable {
        @JSONField(name = "reConnect")
        public boolean reConnect = true;
        @JSONField(name = "isvType")
        public int isvType;
        @JSONField(name = "speedTestUrl")
        public String speedTestUrl;
        @JSONField(name = "speedTestTime")
        public String speedTestTime;
        /**
         * The JSON key "networkTestUrl" is read into this field, so the key and the field name do
         * not match.
         */
        @JSONField(name = "networkTestUrl")
        public String pingHost;
        @JSONField(name = "timestamp")
        public long timestamp;
        @JSONField(name = "channel")
        public boolean channel = false;
        @JSONField(name = "connectPolicy")
        public int connectPolicy = 1;
        @JSONField(name = "connectType")
        public int connectType;
        @JSONField(name = "grayConnectPolicySwitch")
        public int grayConnectPolicySwitch;
        @JSONField(name = "grayConnectPolicyGames")
        public List<String> grayConnectPolicyGames;
        /**
         * Kept as a raw string here. Any parsing of its contents happens wherever it is read.
         */
        @JSONField(name = "autoBitrateConfig")
        public String autoBitrateConfig;
        @JSONField(name = "monitorInterval")
        public int monitorInterval;
    }
}
