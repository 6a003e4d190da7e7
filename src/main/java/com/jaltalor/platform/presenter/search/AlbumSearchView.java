/*
 * Default methods map AlbumMapper's callback to the page's names; onStart is empty and onNoMore
 * has no default, so every implementer must write onNoMore itself besides the four abstract
 * methods.
 */
package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.api.response.album.model.Album;

import java.util.List;

/** The album search result page: first page, more pages, the end, errors. */
public interface AlbumSearchView extends AlbumMapper.Callback {

    void showContent();

    void onFirstPageLoaded(List<Album> albums);

    void onMoreLoaded(List<Album> albums);

    void onLoadError(String message);

    @Override
    default void onStart() {
    }

    /**
     * AlbumMapper calls this before it delivers albums, so showContent runs ahead of
     * onFirstPageLoaded or onMoreLoaded.
     */
    @Override
    default void onFinish() {
        showContent();
    }

    @Override
    default void onFirstPage(List<Album> albums) {
        onFirstPageLoaded(albums);
    }

    @Override
    default void onNextPage(List<Album> albums) {
        onMoreLoaded(albums);
    }

    @Override
    default void onFailure(String message) {
        onLoadError(message);
    }
}
