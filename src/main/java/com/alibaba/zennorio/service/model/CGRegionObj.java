package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * A region of the region list (event 40/401010), with its measured rtt in ms.
 */
public class CGRegionObj implements Serializable {
    public String regionId;
    public String name;
    public int rtt;
}
