package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * The body of event 40/401060: expected start and script times in ms.
 */
public class CGGameTimeInfoObj implements Serializable {
    public long predictStartTime;
    public long predictScriptTime;
}
