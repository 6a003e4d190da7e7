/*
 * Passes a count to CountFormatter.formatCount and returns its text unchanged.
 */
package com.jaltalor.platform.util;

/**
 * Another name of CountFormatter.formatCount.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    public static String formatCount(long count) {
        return CountFormatter.formatCount(count);
    }
}
