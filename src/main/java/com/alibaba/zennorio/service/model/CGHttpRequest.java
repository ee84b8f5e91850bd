package com.alibaba.zennorio.service.model;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

/**
 * A gateway API call, sent through the host's HTTP service.
 */
public class CGHttpRequest implements Serializable {
    public String bizId;
    /** Fixed at creation, so reports can name the request before it is sent. */
    public String requestId = UUID.randomUUID().toString();
    public String apiName;
    public String version;
    public String domain;
    public String method = "POST";
    /** Business parameters, sent as the request body. */
    public Map<String, ?> parameters;
    /** System info sent in the request header. */
    public Map<String, Object> headerSystemMap;
    public String accountId;
    public String chainType;
    public boolean needSendErrorEvent;
    public int retryCount;
    public long timeoutMilliseconds;

    public CGHttpRequest() {
    }

    public CGHttpRequest(String bizId) {
        this.bizId = bizId;
    }
}
