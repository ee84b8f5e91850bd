package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * One game of the user as the server reports it (event 40/401050).
 */
public class CGGameStateObj implements Serializable {
    public String mixGameId;
    public String gameSession;
    /** Queue state 8000, 8001, 8002, 8003, 8009, 8029 as 1 to 6. */
    public int state;
    public boolean host;
    public int userLevel;
    public int vipLevel;
}
