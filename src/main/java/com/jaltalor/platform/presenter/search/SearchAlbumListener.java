/*
 * Empties onLoaded and onLoadedMore, so subclasses write only onAlbumsLoaded, onMoreAlbumsLoaded
 * and onError.
 */
package com.jaltalor.platform.presenter.search;

/** {@link AlbumCallback} for the SDK's search request, which takes onStart and onFinish itself. */
public abstract class SearchAlbumListener extends AlbumCallback {

    @Override
    public void onLoaded() {
    }

    @Override
    public void onLoadedMore() {
    }
}
