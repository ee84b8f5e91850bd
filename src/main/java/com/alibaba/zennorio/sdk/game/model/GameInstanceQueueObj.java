/*
 * Serializable queue data for a game instance, held in public fields without logic; unset ints
 * read as zero.
 */
package com.alibaba.zennorio.sdk.game.model;

import java.io.Serializable;

public class GameInstanceQueueObj implements Serializable {
    public String instanceId;
    public String specName;
    public String regionId;
    public int concurrency;
    public int userBefore;
    public int gameConcurrency;
    public int vipUserBefore;

    /**
     * 用户等级
     */
    public int userLevel;
}
