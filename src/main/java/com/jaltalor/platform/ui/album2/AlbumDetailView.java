package com.jaltalor.platform.ui.album2;

import com.jaltalor.platform.api.response.album.model.Album;

/**
 * Album details that other album screens can read.
 */
public interface AlbumDetailView {
    Album getAlbum();
    String getAlbumId();
    boolean isPaid();
}
