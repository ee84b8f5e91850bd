package com.alibaba.zennorio.sdk.kubus;

/**
 * A subscriber's answer to a request, returned by {@link EventBus#request(Event)}.
 */
@NoProguard
public class Reply {
    public int code;
    public Object data;
}
