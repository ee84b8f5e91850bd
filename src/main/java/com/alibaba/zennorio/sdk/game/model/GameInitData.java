/*
 * Serializable data holder made only of public fields and nested types, with no methods, so every
 * value is set and checked by the code that uses it. Setting holds a list of BitRateItem name and
 * value pairs, and the outer object holds a list of EndpointsItem entries.
 */
package com.alibaba.zennorio.sdk.game.model;

import java.io.Serializable;
import java.util.List;

public class GameInitData implements Serializable {
    public boolean success;
    public String regionId;
    public long time;
    public boolean restart;
    public String instanceId;
    public Setting setting;
    public List<EndpointsItem> endpoints;
    public int ttl;
    public String gameToken;
    public int isv;
    public String gameSession;
    public String trackInfo;
    public String mixGameId;
    public String mixUserId;
    public int queueState;

    public static class EndpointsItem implements Serializable {
        public String type;
        public String wsServer;
        public String regionId;
        public String areaId;
        public String isp;
        public String provider;
        public String accessHost;
        public int accessPort;

    }

    public static class Setting implements Serializable {
         public long scriptTimeOut;
         public List<BitRateItem> bitRate;
         public String bitRateLimit;
         public String defaultSetting;
         public String schedMode;
    }

    public static class BitRateItem implements Serializable {
        public String name;
        public long value;
    }
}
