package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.api.response.album.model.Album;

import java.util.List;

/** Album search results for a page that names them onLoaded / onAlbumsLoaded / onLoadMoreDone. */
public abstract class AlbumSearchCallback implements AlbumMapper.Callback {

    public abstract void onLoaded();

    public abstract void onLoadError(String message);

    public abstract void onAlbumsLoaded(List<Album> albums);

    public abstract void onMoreAlbumsLoaded(List<Album> albums);

    public abstract void onLoadMoreDone();

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        onLoaded();
    }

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
        onLoadMoreDone();
    }

    @Override
    public void onFailure(String message) {
        onLoadError(message);
    }
}
