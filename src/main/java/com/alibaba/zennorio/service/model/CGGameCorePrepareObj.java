package com.alibaba.zennorio.service.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Parameters of prepare. The defaults are the game manager's, -1 meaning "not set".
 */
public class CGGameCorePrepareObj implements Serializable {
    public String mixGameId;
    public String region;
    public String gameSession;
    public String gameCmdParam;
    public String controllerIds;
    public String deviceType = "mobile";
    public int userLevel;
    public int vipLevel;
    public int userPriority;
    public long bitrate = -1;
    public int maxBitrate = -1;
    public int minBitrate = -1;
    public boolean bitrateAdaption = true;
    public int resolution = -1;
    public int fps = -1;
    /** 0 center allocation, 1 self-built allocation. */
    public int connectType = 1;
    public boolean autoReconnect = true;
    public boolean disableAutoReConnectInGame;
    public boolean disableAutoAdapterView;
    public boolean forceStart;
    public boolean force264;
    public boolean linkPlay;
    public boolean enablePaasSdkGamePad = true;
    /** Extra keys such as directConnection, accessHost, accessPort, gameToken, gameIsv. */
    public Map<String, Object> extraParams;
}
