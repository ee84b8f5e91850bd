// Stand-in replacement for the fastjson API (com.alibaba.fastjson), handing on to Gson.
package com.alibaba.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives a field its JSON key; {@link com.alibaba.fastjson.JSON}'s Gson reads it as the field name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONField {
    String name() default "";
}
