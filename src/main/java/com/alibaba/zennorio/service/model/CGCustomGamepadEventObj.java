package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * A gamepad button or axis event; event is the key or axis code.
 */
public class CGCustomGamepadEventObj implements Serializable {
    public int event;
    public int action;
    public int xValue;
    public int yValue;
    public int playerIndex;
    public String source;
    public long eventTimestamp;
}
