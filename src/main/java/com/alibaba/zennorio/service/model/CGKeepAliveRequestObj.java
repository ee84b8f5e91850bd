package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * An uplink message over the keep-alive channel (or its HTTP fallback).
 */
public class CGKeepAliveRequestObj implements Serializable {
    public String mServiceId;
    public String mDataId;
    public String mDataStr;
}
