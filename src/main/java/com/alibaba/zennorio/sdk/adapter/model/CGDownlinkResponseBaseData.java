/*
 * Serializable holder for a downlink response's result code, success flag, message and raw data
 * string.
 */
package com.alibaba.zennorio.sdk.adapter.model;

import java.io.Serializable;

public class CGDownlinkResponseBaseData implements Serializable {
    public String code;
    public boolean success;
    public String message;
    public String data;
}
