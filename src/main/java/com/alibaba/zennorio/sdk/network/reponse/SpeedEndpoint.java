/*
 * Describes one reachable host and port, with type and isp text, mapped through fastjson, plus rtt
 * and availability fields that this class itself never sets.
 */
package com.alibaba.zennorio.sdk.network.reponse;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SpeedEndpoint implements Serializable {

    @JSONField(name = "endpointId")
    public int endpointId;
    @JSONField(name = "host")
    public String host;
    @JSONField(name = "port")
    public int port;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "isp")
    public String isp;
    public int rtt;
    public boolean isAvaliable;

    /**
     * Exact, case-sensitive match on "Native", so a null or differently cased type gives false.
     */
    public boolean isNative() {
        return "Native".equals(type);
    }
}
