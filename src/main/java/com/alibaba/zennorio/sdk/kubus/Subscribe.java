package com.alibaba.zennorio.sdk.kubus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-argument method (taking an {@link Event} or a subclass) that
 * {@link EventBus#register(Object)} indexes under every event type URI named in
 * {@link #uris()} and {@link #eventType()} (the two are synonyms and are merged).
 */
@NoProguard
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {

    ThreadMode threadMode() default ThreadMode.POSTING;

    String[] uris() default {};

    String[] eventType() default {};

    /**
     * Subscribers with a higher priority are called first; equal priorities keep registration order.
     */
    int priority() default 0;
}
