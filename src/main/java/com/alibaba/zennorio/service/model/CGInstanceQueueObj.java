package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * The queue of one instance spec, as shown to the caller while waiting.
 */
public class CGInstanceQueueObj implements Serializable {
    public String instanceId;
    public String specName;
    public String regionId;
    public int concurrency;
    public int gameConcurrency;
    public int userBefore;
    public int vipUserBefore;
    public int userLevel;
}
