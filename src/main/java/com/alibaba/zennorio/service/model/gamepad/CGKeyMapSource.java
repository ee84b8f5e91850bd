package com.alibaba.zennorio.service.model.gamepad;

import java.io.Serializable;

/**
 * A gamepad key to look up in the key mapping.
 */
public class CGKeyMapSource implements Serializable {
    public int keyCode;
    public int action;
}
