package com.alibaba.zennorio.service.model;

/**
 * Receives the reply of an asynchronous gateway request.
 */
public interface CGHttpCallBack {

    void callBack(CGHttpResponse response);
}
