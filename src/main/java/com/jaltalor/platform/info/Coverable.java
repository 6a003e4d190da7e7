/*
 * Contract for objects that expose a cover image URL as a string.
 */
package com.jaltalor.platform.info;

public interface Coverable {

    String getCoverUrl();
}
