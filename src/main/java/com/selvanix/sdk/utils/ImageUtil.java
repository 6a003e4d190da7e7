/*
 * Static helper that builds sized image URLs for the entity classes.
 */
package com.selvanix.sdk.utils;

import android.text.TextUtils;

/**
 * Image URLs of the music library for a wanted width.
 */
public class ImageUtil {
	/** The URL with the width w as its "width" parameter; an empty URL stays as it is. */
	public static String transferImgUrl(String url, int w) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		// Uses ? or & depending on whether a query is already there: a.jpg?s=1 with 200 gives
		// a.jpg?s=1&width=200.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "width=" + w;
	}
}
