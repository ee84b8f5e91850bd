package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * A call from the JS runtime to native; data is the call's JSON argument text.
 */
public class CGJSMethodInfo implements Serializable {
    public String methodName;
    public String handlerId;
    public String bizId;
    public String data;
}
