/*
 * Read-only collect data whose logo leaves only through getImageUrl, which appends the wanted
 * width.
 */
package com.selvanix.sdk.entities;

import com.selvanix.sdk.utils.ImageUtil;

import java.io.Serializable;

/**
 * A collect (a song list made by a user) of the music library (answer keys list_id, collect_name,
 * logo).
 */
public class OnlineCollect implements Serializable {
	private long listId;
	private String collectName;
	private String logo;

	public long getListId() {
		return listId;
	}

	public String getCollectName() {
		return collectName;
	}

	/** The cover for the width w. */
	public String getImageUrl(int w) {
		// A null logo gives null, so callers get no cover URL for a collect without a logo.
		return ImageUtil.transferImgUrl(logo, w);
	}
}
