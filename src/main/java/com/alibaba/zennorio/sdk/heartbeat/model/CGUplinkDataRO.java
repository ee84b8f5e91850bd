/*
 * Payload of one client heartbeat, nested as the data field of CGUplinkRO. It has only public
 * fields and no logic, so whoever sends it must fill in each value, including the end flag on the
 * last packet.
 */
package com.alibaba.zennorio.sdk.heartbeat.model;

import java.io.Serializable;

public class CGUplinkDataRO implements Serializable {

    public String    gameSessionId; // 正在进行的游戏/云手机 sessionId
    public long      time;          // 上传发送数据时的client time
    public String    utdid;         // 用户utdid
    public String    targetId;      // 游戏/云手机 targetId
    public int       seq;           // 心跳数据包的序列号
    public long      duration;      // 自上一次心跳以来的时间
    public boolean   end;           // true：客户端结束心跳流程；false：客户端心跳数据
    public String    mixUserId;
    public String    accessKey;
    public String    platform;
    public String    region;
    public boolean   host;

}
