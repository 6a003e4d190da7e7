/*
 * Static pass-through: decryptUrl returns the very reference it gets, so null stays null.
 */
package com.selvanix.sdk.utils;

/**
 * The listen URLs of the music library come encrypted. The cipher is not known here and none is
 * written: decryptUrl hands back the URL as it came.
 */
public class Encryptor {
	public static String decryptUrl(String url) {
		return url;
	}
}
