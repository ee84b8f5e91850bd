/*
 * Maps one area inside a region response through fastjson: a numeric id, a name and its own list
 * of endpoints.
 */
package com.alibaba.zennorio.sdk.network.reponse;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class RegionAreaDTO implements Serializable {

    @JSONField(name = "areaId")
    public int areaId;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "endpoints")
    public List<SpeedEndpoint> endpoints;
}
