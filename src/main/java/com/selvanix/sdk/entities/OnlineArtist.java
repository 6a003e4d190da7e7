/*
 * Read-only artist data: getId and getName read artistId and artistName, and the logo leaves only
 * as a sized URL.
 */
package com.selvanix.sdk.entities;

import com.selvanix.sdk.utils.ImageUtil;

import java.io.Serializable;

/**
 * An artist of the music library (answer keys artist_id, artist_name, logo).
 */
public class OnlineArtist implements Serializable {
	private long artistId;
	private String artistName;
	private String logo;

	public long getId() {
		return artistId;
	}

	public String getName() {
		return artistName;
	}

	/** The picture for the width w. */
	public String getImageUrl(int w) {
		// A null or empty logo comes back as is rather than as a width-only URL.
		return ImageUtil.transferImgUrl(logo, w);
	}
}
