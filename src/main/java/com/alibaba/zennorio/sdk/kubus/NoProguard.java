package com.alibaba.zennorio.sdk.kubus;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member that code shrinking must keep under its own name.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NoProguard {
}
