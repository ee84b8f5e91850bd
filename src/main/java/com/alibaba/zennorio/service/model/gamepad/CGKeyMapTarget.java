package com.alibaba.zennorio.service.model.gamepad;

import java.io.Serializable;

/**
 * What a mapped key sends: type 0 gamepad, 1 keyboard, 2 mouse.
 */
public class CGKeyMapTarget implements Serializable {
    public int type;
    public int event;
    public int action;
    public int xValue;
    public int yValue;
}
