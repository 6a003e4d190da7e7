/*
 * Maps each AlbumMapper call to one abstract method, except onStart, which does nothing.
 * AlbumMapper calls onFinish first, so onLoadFinished comes before the albums: an answer for page
 * 3 of 3 gives onLoadFinished, then onLoadMoreSuccess, then onLoadMoreEnd.
 */
package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.api.response.album.model.Album;

import java.util.List;

/** Album search results for a page that names them onLoadFinished / onLoadSuccess / onLoadMoreEnd. */
public abstract class SearchAlbumView implements AlbumMapper.Callback {

    public abstract void onLoadFinished();

    public abstract void onLoadMoreEnd();

    public abstract void onLoadMoreSuccess(List<Album> albums);

    public abstract void onLoadSuccess(List<Album> albums);

    public abstract void onLoadFailure(String message);

    /**
     * Left empty, so the start of a load reaches no abstract method.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        onLoadFinished();
    }

    @Override
    public void onFirstPage(List<Album> albums) {
        onLoadSuccess(albums);
    }

    @Override
    public void onNextPage(List<Album> albums) {
        onLoadMoreSuccess(albums);
    }

    @Override
    public void onNoMore() {
        onLoadMoreEnd();
    }

    @Override
    public void onFailure(String message) {
        onLoadFailure(message);
    }
}
