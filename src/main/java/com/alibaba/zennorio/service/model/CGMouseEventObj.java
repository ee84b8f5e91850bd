package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * A mouse event; event is the button, x and y the position.
 */
public class CGMouseEventObj implements Serializable {
    public int event;
    public int action;
    public int xValue;
    public int yValue;
    public String source;
    public long eventTimestamp;
}
