/*
 * Marks a method parameter with a string value; the annotation is kept in class files but cannot
 * be read through reflection at runtime.
 */
package com.jaltalor.platform.common.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface Param {
    String value();
}
