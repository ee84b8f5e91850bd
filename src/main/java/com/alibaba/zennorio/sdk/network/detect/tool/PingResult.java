/*
 * Mutable holder for one ping run's outcome, with public fields that whoever fills it writes
 * directly.
 */
package com.alibaba.zennorio.sdk.network.detect.tool;

public class PingResult {

    public String host;//host
    public int rtt;//time
    public float pl;//loss

    public String mResult;
    public long mTotalTime;
    public int clientPort;
    /**
     * Starts at 500 and keeps that value unless it is overwritten.
     */
    public int code = 500;
    public String failMsg;

    @Override
    public String toString() {
        return "PingResult{" +
                "host='" + host + '\'' +
                ", rtt=" + rtt +
                ", pl=" + pl +
                ", mResult='" + mResult + '\'' +
                ", mTotalTime=" + mTotalTime +
                ", clientPort=" + clientPort +
                ", code=" + code +
                ", failMsg='" + failMsg + '\'' +
                '}';
    }
}
