/*
 * A parameterless boolean check that callers implement to decide whether something holds.
 */
package com.jaltalor.platform.util;

public interface Condition {
    public boolean test();
}
