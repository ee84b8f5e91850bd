/*
 * Named bit-rate entry whose two fields fastjson maps to the JSON keys "name" and "value".
 */
package com.alibaba.zennorio.sdk.game.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GameBitRateObj implements Serializable {

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "value")
    public long value;

}
