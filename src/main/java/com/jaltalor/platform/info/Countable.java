/*
 * Contract for objects that expose a single integer count value.
 */
package com.jaltalor.platform.info;

public interface Countable {

    int getCount();
}
