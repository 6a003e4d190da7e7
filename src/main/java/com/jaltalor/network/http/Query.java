/*
 * Parameter annotation kept at run time; value is the query name. encoded defaults to false, so a
 * raw value is the normal case unless the flag is set.
 */
package com.jaltalor.network.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A query parameter; null values are left out. encoded: the value is already percent-encoded. */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Query {
    String value();

    boolean encoded() default false;
}
