/*
 * Serializable list of endpoint entries, each a CGQueryEndpointItemObj, for one game session.
 */
package com.alibaba.zennorio.sdk.dispatch.model;

import java.io.Serializable;
import java.util.List;

/**
 * 根据gameSession 预存设备信息
 */
public class CGQueryEndpointResponse implements Serializable {
    public String gameSession;
    public List<CGQueryEndpointItemObj> ips;
}
