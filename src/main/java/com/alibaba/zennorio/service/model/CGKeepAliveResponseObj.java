package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * The keep-alive channel's reply to an uplink message; errorCode 200 means delivered.
 */
public class CGKeepAliveResponseObj implements Serializable {
    public String serviceId;
    public String dataId;
    public int errorCode;
    public String responseData;
}
