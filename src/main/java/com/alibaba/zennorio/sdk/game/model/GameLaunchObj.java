/*
 * Serializable holder of default launch settings as public ints, plus the resolution actually used
 * as a string; unset ints stay zero.
 */
package com.alibaba.zennorio.sdk.game.model;

import java.io.Serializable;

public class GameLaunchObj implements Serializable {
    /**
     * 默认设置的分辨率
     */
    public int defaultResolution;

    /**
     * 默认设置的帧率
     */
    public int defaultFps;

    /**
     * 默认设置的码率
     */
    public int defaultBitRate;

    /**
     * 默认的编码方式
     */
    public int defaultCodec;


    public String realResolution;
}
