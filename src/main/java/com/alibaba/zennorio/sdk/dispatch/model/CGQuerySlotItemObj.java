/*
 * One game session's queue status, user and VIP levels, launch events and host-room flag, as
 * listed in CGQuerySlotResponse.
 */
package com.alibaba.zennorio.sdk.dispatch.model;

import java.io.Serializable;

public class CGQuerySlotItemObj implements Serializable {
    public String   gameSession;//游戏会话
    public String   mixGameId;//云游戏id
    public int queueState;//用户排队状态
    public int      userLevel;//用户等级
    public CGGameEventObj        events;//游戏启动事件
    public int  vipLevel;//VIP等级
    public boolean  host;//是否主机房
}
