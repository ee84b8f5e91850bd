/*
 * Serializable result record with a timestamp, game token and session, game id, success flag, code
 * and message.
 */
package com.alibaba.zennorio.sdk.adapter.model;

import java.io.Serializable;

public class CGDownlinkReceiveInnerData implements Serializable {
    public long time;
    public String gameToken;
    public String gameSession;
    public String mixGameId;
    public boolean success;
    public String code;
    public String message;
}
