package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * A controller of the current game; config is the JSON of its key models.
 */
public class CGGameControllerObj implements Serializable {
    public int id;
    public String name;
    public int type;
    public String config;
}
