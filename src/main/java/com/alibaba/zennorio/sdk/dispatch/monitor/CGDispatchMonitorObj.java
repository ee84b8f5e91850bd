/*
 * Holds one set of dispatch values (type, game label, join type, server session, region code and a
 * duration) in public mutable fields, and can be serialized.
 */
package com.alibaba.zennorio.sdk.dispatch.monitor;

import java.io.Serializable;

public class CGDispatchMonitorObj implements Serializable {
    public String mDispatchType;
    public String mGameLabel;
    public String mJoinType;
    public String mServerGameSession;
    public String mRegionCode;
    public long mDispatchDuration;
}
