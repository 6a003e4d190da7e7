/*
 * Parses ids with DensityUtils.parseLong, so null, empty, non-numeric, zero and negative ids such
 * as "-5" are all invalid, while "12" is valid.
 */
package com.jaltalor.platform.util;

/**
 * Checks of playable ids: a valid id is a positive number.
 */
public final class PlayableValidator {
    private PlayableValidator() {
    }

    public static boolean isValid(String id) {
        return toLong(id) > 0;
    }

    /** The id as a number, 0 when it is none. */
    public static long toLong(String id) {
        return DensityUtils.parseLong(id);
    }
}
