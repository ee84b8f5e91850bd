package com.alibaba.zennorio.service.model.gamepad;

import java.io.Serializable;

/**
 * One key of a controller layout.
 */
public class CGKeyModel implements Serializable {
    public int type;
}
