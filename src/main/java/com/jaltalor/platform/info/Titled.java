/*
 * Contract for objects that expose a display title as a string.
 */
package com.jaltalor.platform.info;

public interface Titled {

    String getTitle();
}
