package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * The gateway's reply: the return code and message, and the business data as JSON text.
 */
public class CGHttpResponse implements Serializable {
    public static final String RET_CODE_SUCCESS = "SUCCESS";

    public String retCode;
    public String retMsg;
    public String dataJson;
    public String headerStr;
    public String extendLog;

    public boolean isApiSuccess() {
        return RET_CODE_SUCCESS.equals(retCode);
    }
}
