/*
 * Maps a region's counts through fastjson: how many are playing and how many are queued.
 */
package com.alibaba.zennorio.sdk.network.reponse;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RegionStatisticsDTO implements Serializable {

    @JSONField(name = "playingCnt")
    public int playingCnt;
    @JSONField(name = "queueCnt")
    public int queueCnt;
}
