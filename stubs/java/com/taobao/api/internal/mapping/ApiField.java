package com.taobao.api.internal.mapping;

/*
 * Stand-in for com.taobao.api.internal.mapping.ApiField from the Taobao open platform (TOP) SDK,
 * which is not available here: names the JSON field a response member maps to.
 */

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ApiField {
    String value();
}
