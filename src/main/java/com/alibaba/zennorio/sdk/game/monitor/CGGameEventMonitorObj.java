/*
 * Plain holder that a caller fills before calling sendGameEventStat. Each public field supplies
 * one monitor dimension.
 */
package com.alibaba.zennorio.sdk.game.monitor;

import java.io.Serializable;

public class CGGameEventMonitorObj implements Serializable {
    public String mEventType;
    public String mServiceCode;
    public String mMessageValue;
    public String mGameLabel;
    public String mJoinType;
    public String mServerGameSession;
    public String mRegionCode;

}
