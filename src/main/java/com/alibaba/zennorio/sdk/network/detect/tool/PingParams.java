/*
 * Carries the settings for one ping run: the target host and port, plus packet count, packet size,
 * duration and timeout. Each of those four fields starts from its matching constant, so callers
 * override only what they need. The two-argument constructor passes all the constants to the full
 * constructor.
 */
package com.alibaba.zennorio.sdk.network.detect.tool;

public class PingParams {

    public String host;
    public int port;

    public String mServerIsp;

    public static final int PACKAGE_COUNT = 3;
    public static final int PACKAGE_SIZE = 32;
    public static final float PACKAGE_DURATION = 0.25f;
    public static final int PING_TIMEOUT = 1500;
    public static final int PACKAGE_DEF_PORT = 0;

    public int packageCount = PACKAGE_COUNT;
    public int packageSize = PACKAGE_SIZE;
    public float duration = PACKAGE_DURATION;
    public int timeOUt = PING_TIMEOUT;

    /**
     * Leaves host null and port 0; callers must set them before use.
     */
    public PingParams() {
    }

    public PingParams(int pingCount,int packageSize,float duration,int timeOUt,String host,int port){
        this.packageCount = pingCount;
        this.packageSize = packageSize;
        this.duration = duration;
        this.timeOUt = timeOUt;
        this.host = host;
        this.port = port;
    }

    public PingParams(String host,int port){
        this(PACKAGE_COUNT,PACKAGE_SIZE,PACKAGE_DURATION,PING_TIMEOUT,host,port);
    }

    /**
     * Prints packageCount under the label execCount and leaves out port and mServerIsp.
     */
    @Override
    public String toString() {
        return "PingParams{" +
                "execCount=" + packageCount +
                ", packageSize=" + packageSize +
                ", duration=" + duration +
                ", timeOUt=" + timeOUt +
                ", host='" + host + '\'' +
                '}';
    }
}
