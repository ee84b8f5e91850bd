/*
 * Top-level fastjson mapping of a region list response, with the regions under the "result" key.
 */
package com.alibaba.zennorio.sdk.network.reponse;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class RegionListResponse implements Serializable {

    @JSONField(name = "result")
    public List<RegionDTO> result;
}
