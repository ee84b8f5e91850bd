/*
 * One endpoint entry: an IP address, an ISP string that the three constants give values for, and a
 * connected flag.
 */
package com.alibaba.zennorio.sdk.dispatch.model;

import java.io.Serializable;

public class CGQueryEndpointItemObj implements Serializable {
    public static final String ISP_TELECOM = "TELECOM";
    public static final String ISP_UNICOM = "UNICOM";
    public static final String ISP_MOBILE = "MOBILE";

    public boolean hasConneted;
    public String ip;
    public String isp;
}
