package com.alibaba.zennorio.service.model.gamepad;

import java.io.Serializable;

/**
 * A controller layout of the game; config is the JSON array of its key models.
 */
public class CGGamepad implements Serializable {
    public int id;
    public String name;
    public String desc;
    public int type;
    public String config;
}
