/*
 * Kept at run time, so reflection can read the field name and the encoded flag from a parameter
 * when a call is made.
 */
package com.jaltalor.network.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A form field; null values are left out. */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Field {
    String value();

    boolean encoded() default false;
}
