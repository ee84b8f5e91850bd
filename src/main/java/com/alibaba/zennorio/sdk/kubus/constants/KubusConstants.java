/*
 * Shared string pieces for building kubus URIs: the scheme name and the path segments for each
 * message kind.
 */
package com.alibaba.zennorio.sdk.kubus.constants;

public interface KubusConstants {
    /**
     * The bare scheme name, without the "://" separator.
     */
    public static final String SCHEME = "kubus";
    public static final String notificationSegment = "notification";
    public static final String requestSegment = "request";
    public static final String responseSegment = "response";
    public static final String asyncRequestSegment = "async_request";
}
