package com.selvanix.sdk.entities;

/**
 * The regions of the artist book; the constant name is sent as the type of Artists.wordbookNew.
 */
public enum ArtistRegion {
}
