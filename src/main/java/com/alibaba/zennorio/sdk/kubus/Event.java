package com.alibaba.zennorio.sdk.kubus;

/**
 * An event for {@link EventBus}: its type is the URI subscribers name, data is the payload.
 */
@NoProguard
public class Event {
    public String type;
    public Object data;

    /**
     * The fields below are guarded by this event's monitor. pending is -1 for a plain post and,
     * for a request, the number of subscriber calls still running.
     */
    int pending = -1;
    boolean consumed;
    Reply reply;

    /**
     * True once a reply was sent or the event was released; no further reply is taken then.
     */
    public synchronized boolean isConsumed() {
        return consumed;
    }
}
