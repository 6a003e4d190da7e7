/*
 * Contract for objects that report whether they are currently available.
 */
package com.jaltalor.platform.info;

public interface Availability {

    boolean isAvailable();
}
