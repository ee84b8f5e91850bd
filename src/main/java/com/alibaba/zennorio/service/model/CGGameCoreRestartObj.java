package com.alibaba.zennorio.service.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Parameters of restart; empty ids fall back to those of the last prepare.
 */
public class CGGameCoreRestartObj implements Serializable {
    public String mixGameId;
    public String controllerIds;
    public int restartType;
    public boolean restartArchive;
    public Map<String, Object> extraParams;
}
