/*
 * Serializable holder of four public string fields for the inner data of a downlink response.
 */
package com.alibaba.zennorio.sdk.adapter.model;

import java.io.Serializable;

public class CGDownlinkResponseInnerData implements Serializable {
    public String interval;
    public String time;
    public String type;
    public String bizData;
}
