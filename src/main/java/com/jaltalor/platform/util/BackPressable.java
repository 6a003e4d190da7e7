package com.jaltalor.platform.util;

/**
 * Another name of BackPressHandler, used by some pages.
 */
public interface BackPressable extends BackPressHandler {
}
