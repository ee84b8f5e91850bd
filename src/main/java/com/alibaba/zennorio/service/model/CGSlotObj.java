/*
 * Carries one queue update for a game: its slot state, how many users and VIP users are ahead, the
 * wait time, the ttl and the queue of each instance spec.
 */
package com.alibaba.zennorio.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * The queue state sent to the caller in event 40/401020.
 */
public class CGSlotObj implements Serializable {
    /**
     * Values for slotstate, numbered from 1.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_DISPATCHEDG = 2;
    public static final int STATE_STOPED = 3;
    public static final int STATE__CANCEL = 4;

    public int slotstate;
    public String mixGameId;
    public int usersBefore;
    public int usersBeforeInGame;
    public int maxUsersBefore;
    public int vipUserBefore;
    public int vipUserBeforeInGame;
    public long timeToWait;
    public int ttl;
    public List<CGInstanceQueueObj> instanceQueue;
}
