package com.jaltalor.platform.ui.album2;

import com.jaltalor.platform.api.response.album.model.Album;

/**
 * Album details that other album screens can read.
 */
public interface AlbumDetailView {
    Album getAlbum();

    /** The title the album's track list plays under. */
    String getTitle();

    /** Whether the album has been loaded. */
    boolean isLoaded();

    default String getAlbumId() {
        return getAlbum() == null ? null : String.valueOf(getAlbum().getId());
    }

    default boolean isPaid() {
        return getAlbum() != null && getAlbum().isPaid();
    }
}
