/*
 * View that AlbumMapper drives: showAlbums replaces the list, appendAlbums adds later pages, plus
 * error and loading states.
 */
package com.jaltalor.platform.search.load;

import com.jaltalor.platform.api.response.album.model.Album;

import java.util.List;

public interface AlbumListView {
    void showAlbums(List<Album> albums);
    void appendAlbums(List<Album> albums);
    void showError(String message);
    void showLoading();
    void hideLoading();
}
