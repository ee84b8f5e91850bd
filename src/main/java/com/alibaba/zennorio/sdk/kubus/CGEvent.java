package com.alibaba.zennorio.sdk.kubus;

/**
 * The SDK's event; any subscriber taking an {@link Event} receives it too.
 */
@NoProguard
public class CGEvent extends Event {
}
