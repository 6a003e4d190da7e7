/*
 * Method annotation kept at run time, so reflection can read the path or full URL in value when
 * the annotated method is called.
 */
package com.jaltalor.network.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** HTTP GET; value is the path relative to the service base, or a full URL. */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GET {
    String value() default "";
}
