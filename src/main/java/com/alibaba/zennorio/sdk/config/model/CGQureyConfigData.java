/*
 * Holds a configuration payload that fastjson binds from JSON, with each @JSONField fixing the
 * JSON key for one public field. Field initializers set the defaults that stay in place when a key
 * is missing from the input.
 */
package com.alibaba.zennorio.sdk.config.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Fields are public and mutable, with no getters. Callers read and write them directly.
 */
public class CGQureyConfigData implements Serializable {
    //是否断线重连
    @JSONField(name = "reConnect")
    public boolean reConnect = true;
    //多渠道开关
    @JSONField(name = "channel")
    public boolean channel = false;
    /**
     * Numeric fields without an initializer stay 0 when their key is absent, so 0 cannot be told
     * apart from "not sent".
     */
    @JSONField(name = "connectType")
    public int connectType;
    @JSONField(name = "isvType")
    public int isvType;
    @JSONField(name = "timestamp")
    public long timestamp;
    /**
     * Kept as a raw String here; any parsing of its contents happens elsewhere.
     */
    @JSONField(name = "jsUrlConfig")
    public String jsUrlConfig;
    @JSONField(name = "autoBitrateConfig")
    public String autoBitrateConfig;

    /**
     * 网络测试地址
     */
    @JSONField(name = "networkTestUrl")
    public String pingHost;

    /*******crash监控开关******/
    @JSONField(name = "enableCrashReport")
    public boolean enableCrashReport = false;
    /*******crash监控开关******/

    /*******crash监控等级******/
    @JSONField(name = "crashReportLevel")
    public int crashReportLevel = 0;
    /*******crash监控等级******/

    /*******java crash过滤列表******/
    @JSONField(name = "javaCrashFilter")
    public String javaCrashFilter;
    /*******java crash过滤列表******/

    /*******native crash过滤列表******/
    @JSONField(name = "nativeCrashFilter")
    public String nativeCrashFilter;
    /*******native crash过滤列表******/

    /*******监控间隔******/
    @JSONField(name = "monitorInterval")
    public int monitorInterval;
    /*******监控间隔******/

    /*******option 参数 ******/
    @JSONField(name = "speedTestTime")
    public String speedTestTime;

    /**
     * The pingHost field above is bound to the JSON key networkTestUrl rather than its own name.
     * Renaming any field here leaves the JSON mapping unchanged, because the annotation fixes the
     * key.
     */
    @JSONField(name = "speedTestUrl")
    public String speedTestUrl;


    // 宿主环境是否启用webview runtime
    @JSONField(name = "isUseWebView")
    public boolean isUseWebView = true;
}
