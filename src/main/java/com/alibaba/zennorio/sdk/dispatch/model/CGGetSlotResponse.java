/*
 * Serializable response to a slot request. It carries the game session and token, the queue state
 * and counts of users ahead, endpoints and settings, events to run on launch, and the display
 * queue of game instances. Time values such as ttl, timeToWait, startTimeOut and pollingInterval
 * are plain numbers, and no unit is given here.
 */
package com.alibaba.zennorio.sdk.dispatch.model;

import com.alibaba.zennorio.sdk.game.model.GameInitData;
import com.alibaba.zennorio.sdk.game.model.GameInstanceQueueObj;

import java.io.Serializable;
import java.util.List;

public class CGGetSlotResponse implements Serializable {
    public String gameSession;
    public String gameToken;
    public int ttl;
    public int queueState;
    public String lastExitSuccess;
    public String lastExitCode;
    public int accsTimeout;
    public long timeToWait;
    public String regionId;

    public String mixUserId;

    public int userBeforeInGame;
    public int userBefore; //排队人数
    public int vipUserBefore;
    public int vipUserBeforeInGame;
    public String trackInfo;
    public int isv;
    public String mixGameId; //云游戏id
    public int maxUserBefore;
    public String queueStateDesc; //排队描述
    public boolean forceH264;
    public List<GameInitData.EndpointsItem> endpoints;
    public long startTimeOut;

    /**
     * Same CGGameEventObj type as CGQuerySlotItemObj.events.
     */
    public CGGameEventObj events;

    public GameInitData.Setting setting;

    public int  pollingInterval;

    public String linkMark;

    /**
     * 游戏实例显示队列
     */
    public List<GameInstanceQueueObj> instanceQueue;

    public String playPolicyBizData;

    public boolean host;

    public String instanceId;
}
