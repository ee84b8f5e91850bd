/*
 * Base downlink message that holds a type string and its data as a string.
 */
package com.alibaba.zennorio.sdk.adapter.model;

import java.io.Serializable;

public class CGDownlinkReceiveBaseData implements Serializable {
    public String data;
    public String type;
}
