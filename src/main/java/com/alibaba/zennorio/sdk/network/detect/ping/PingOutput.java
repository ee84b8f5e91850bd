/*
 * Mutable holder filled by CommandRunner and completed by PingCommand.
 */
package com.alibaba.zennorio.sdk.network.detect.ping;

public class PingOutput {
    public int ttl;
    public long elapsedMs;
    public String output;
}
