/*
 * Callbacks for recommendation results; each primary method forwards by default to an alternative
 * name, so an implementation may override either pair.
 */
package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.api.response.album.model.Album;

import java.util.List;

public interface RecommendView {

    default void showRecommendations(List<Album> albums) {
        onRecommendLoaded(albums);
    }

    default void showEmpty() {
        onRecommendFailed();
    }

    // AlbumListFragment's view answers under these names.
    default void onRecommendLoaded(List<Album> albums) {
    }

    default void onRecommendFailed() {
    }
}
