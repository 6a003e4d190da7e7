/*
 * Lets a page take the back key before its host handles it.
 */
package com.jaltalor.platform.util;

/**
 * A page that handles the back key itself; true when it did.
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
