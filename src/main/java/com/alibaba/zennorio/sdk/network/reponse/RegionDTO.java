/*
 * Maps one region entry from a region list response through fastjson: id, name, status string,
 * statistics, the region's endpoints and its areas, which carry endpoints of their own.
 */
package com.alibaba.zennorio.sdk.network.reponse;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class RegionDTO implements Serializable {

    @JSONField(name = "regionId")
    public String regionId;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "status")
    public String status;
    @JSONField(name = "statistic")
    public RegionStatisticsDTO statistic;
    @JSONField(name = "endpoints")
    public List<SpeedEndpoint> endpoints;
    @JSONField(name = "areas")
    public List<RegionAreaDTO> areas;
}
