/*
 * Holds the one constant all, so that is the only type value that can be sent.
 */
package com.selvanix.sdk.entities;

/**
 * Language filter of the album ranks; the constant name is sent as the type.
 */
public enum LanguageType {
	all
}
