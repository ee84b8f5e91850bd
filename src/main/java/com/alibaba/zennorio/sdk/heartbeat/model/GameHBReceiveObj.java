/*
 * Message received on the heartbeat channel. Its type is meant to hold TYPE_PUSH or TYPE_BREAK,
 * and data holds the details.
 */
package com.alibaba.zennorio.sdk.heartbeat.model;

import java.io.Serializable;

public class GameHBReceiveObj implements Serializable {

    public static final String TYPE_PUSH  = "LIVE_PUSH";
    public static final String TYPE_BREAK = "LIVE_BREAK";

    public String              type;             // 返回数据类型：LIVE_PUSH：开始直播；LIVE_BREAK：申请中断直播
    public GameHBReceiveDataObj data;
}
