/*
 * Method annotation kept at run time. Since value defaults to 1, a bare @OpenApi gets the signed
 * treatment, while @OpenApi(0) asks for the common parameters only.
 */
package com.jaltalor.network.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A call of the open API: the common parameters (app_key, device_id, client_os_type) are added and, unless value is 0, the request is signed (sig). */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OpenApi {
    int value() default 1;
}
