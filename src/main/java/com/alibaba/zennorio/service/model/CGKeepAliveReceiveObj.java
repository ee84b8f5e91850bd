package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * A push received over the keep-alive channel; data is its JSON text.
 */
public class CGKeepAliveReceiveObj implements Serializable {
    public String serviceId;
    public String dataId;
    public String data;
}
