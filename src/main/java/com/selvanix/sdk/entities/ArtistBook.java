/*
 * Read-only holder: nothing here sets the list, so it stays null until the object is filled from
 * an answer.
 */
package com.selvanix.sdk.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The artists of a region (answer key artists).
 */
public class ArtistBook implements Serializable {
	private List<OnlineArtist> artists;

	public List<OnlineArtist> getArtists() {
		return artists;
	}
}
