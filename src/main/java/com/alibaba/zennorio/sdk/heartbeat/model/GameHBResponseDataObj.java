/*
 * Body of a heartbeat response, held in GameHBResponseObj.data, with the server time, the expected
 * interval and an action string.
 */
package com.alibaba.zennorio.sdk.heartbeat.model;

import java.io.Serializable;

public class GameHBResponseDataObj implements Serializable {

    public long   time;                // 服务器时间
    public long   interval;            // 客户端期望心跳间隔
    public String action;              // 返回指令
    public String back;                // 是否需要后台保活业务，"true"或者"false"

}
