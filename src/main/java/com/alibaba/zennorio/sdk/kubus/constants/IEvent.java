/*
 * Holds string constants for four event kinds and one scheme; interface fields are implicitly
 * public static final.
 */
package com.alibaba.zennorio.sdk.kubus.constants;

public interface IEvent {
    String REQUEST             = "request";
    String RESPONSE            = "response";
    String NOTIFICATION        = "notification";
    String ASYNC_REQUEST       = "async_request";

    String SCHEME = "kubus";
}
