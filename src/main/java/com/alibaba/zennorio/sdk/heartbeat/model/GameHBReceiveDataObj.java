/*
 * Details carried by a GameHBReceiveObj message; it holds fields only.
 */
package com.alibaba.zennorio.sdk.heartbeat.model;

import java.io.Serializable;

public class GameHBReceiveDataObj implements Serializable {

    public long   time;
    public String streamUrl;
    public String utdid;
    public String userId;
}
