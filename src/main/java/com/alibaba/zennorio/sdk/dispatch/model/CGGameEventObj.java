/*
 * Pairs two CGDownlinkGameEventData events; CGGetSlotResponse and CGQuerySlotItemObj carry it in
 * their events field.
 */
package com.alibaba.zennorio.sdk.dispatch.model;

import com.alibaba.zennorio.sdk.adapter.model.CGDownlinkGameEventData;

import java.io.Serializable;

public class CGGameEventObj implements Serializable {
    public CGDownlinkGameEventData startEvent;  //游戏启动执行事件
    public CGDownlinkGameEventData scriptEvent; //游戏启动完成后的执行脚本事件
}
