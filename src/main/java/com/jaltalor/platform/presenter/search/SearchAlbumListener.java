package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.api.response.album.model.Album;

import java.util.List;

/** Album search results for the SDK's search request: onStart, the pages, onFinish or onError. */
public abstract class SearchAlbumListener implements AlbumMapper.Callback {

    @Override
    public abstract void onStart();

    public abstract void onError(String message);

    @Override
    public abstract void onFinish();

    public abstract void onMoreAlbumsLoaded(List<Album> albums);

    public abstract void onAlbumsLoaded(List<Album> albums);

    @Override
    public void onFirstPage(List<Album> albums) {
        onAlbumsLoaded(albums);
    }

    @Override
    public void onNextPage(List<Album> albums) {
        onMoreAlbumsLoaded(albums);
    }

    @Override
    public void onNoMore() {
    }

    @Override
    public void onFailure(String message) {
        onError(message);
    }
}
