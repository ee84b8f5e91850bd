package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * A keyboard event; toggleState holds caps 1, num 2 and scroll 4.
 */
public class CGKeyboardEventObj implements Serializable {
    public int keyCode;
    public int action;
    public int toggleState;
    public long eventTimestamp;
}
