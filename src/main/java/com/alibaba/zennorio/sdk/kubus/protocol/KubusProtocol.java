/*
 * Defines the kubus URI scheme and the message-kind words (notification, request, response, async
 * request) that kubus URIs are built from.
 */
package com.alibaba.zennorio.sdk.kubus.protocol;

public interface KubusProtocol {

    //URI的Scheme
    String SCHEME = "kubus";
    //通知
    String NOTIFICATION = "notification";
    //同步请求
    String REQUEST = "request";
    //响应
    String RESPONSE = "response";
    //异步请求
    String ASYNC_REQUEST = "async_request";
}
