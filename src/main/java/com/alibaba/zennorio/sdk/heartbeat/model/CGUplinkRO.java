/*
 * Envelope for an uplink heartbeat. The type field holds TYPE_GAME_HB or TYPE_ROOM_HB, and data
 * carries the CGUplinkDataRO payload.
 */
package com.alibaba.zennorio.sdk.heartbeat.model;

import java.io.Serializable;

public class CGUplinkRO implements Serializable {

    public static final String TYPE_GAME_HB      = "GAME_HB";
    public static final String TYPE_ROOM_HB      = "ROOM_HB";

    public String              type;             // 心跳类型，ROOM_HB（互动房间心跳）、GAME_HB（游戏本身心跳）

    /**
     * This is a String, not a boolean, so it holds the literal text "true" or "false".
     */
    public String              back;             // 是否需要后台保活业务，"true"或者"false"

    public CGUplinkDataRO      data;             // 客户端心跳数据

    public String              extraInfo;        // 拓展信息

}
