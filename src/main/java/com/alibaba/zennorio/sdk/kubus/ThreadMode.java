/*
 * Declares an enum of four constants with no fields or methods.
 */
package com.alibaba.zennorio.sdk.kubus;

@NoProguard
public enum ThreadMode {
    POSTING,
    MAIN,
    BACKGROUND,
    ASYNC,
}
