/*
 * Read-only album data; the logo is never handed out raw, only through getImageUrl with a width.
 */
package com.selvanix.sdk.entities;

import com.selvanix.sdk.utils.ImageUtil;

import java.io.Serializable;

/**
 * An album of the music library (answer keys album_id, album_name, artist_name, logo).
 */
public class OnlineAlbum implements Serializable {
	private long albumId;
	private String albumName;
	private String artistName;
	private String logo;

	public long getAlbumId() {
		return albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getArtistName() {
		return artistName;
	}

	/** The cover for the width w. */
	public String getImageUrl(int w) {
		// Example: logo a.jpg with w 300 gives a.jpg?width=300; a null or empty logo comes back
		// unchanged.
		return ImageUtil.transferImgUrl(logo, w);
	}
}
