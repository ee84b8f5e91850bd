/*
 * Outer heartbeat response. The fields success, msgCode and msgInfo report the outcome, and data
 * carries the GameHBResponseDataObj body.
 */
package com.alibaba.zennorio.sdk.heartbeat.model;

import java.io.Serializable;

public class GameHBResponseObj implements Serializable {

    public String                 msgCode;  // 返回错误码
    public String                 msgInfo;  // 返回错误信息
    public boolean                success;  // 是否成功
    public GameHBResponseDataObj  data;
}
