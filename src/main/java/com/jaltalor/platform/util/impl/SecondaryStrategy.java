package com.jaltalor.platform.util.impl;

/**
 * The same encoding as DefaultStrategy.
 */
public class SecondaryStrategy extends DefaultStrategy {
}
