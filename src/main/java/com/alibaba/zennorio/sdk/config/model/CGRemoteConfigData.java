/*
 * Fastjson-bound remote configuration holder keeping three sections as untyped JSON objects.
 */
package com.alibaba.zennorio.sdk.config.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class CGRemoteConfigData {
    @JSONField(name = "acgStreamEngineSDKConfig")
    public JSONObject acgStreamEngineSDKConfig;
    @JSONField(name = "paasSdkConfig")
    public JSONObject paasSdkConfig;
    /**
     * Bound from the JSON key "httpdns", not from the field name.
     */
    @JSONField(name = "httpdns")
    public JSONObject httpdnsConfig;
}
