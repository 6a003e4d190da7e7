/*
 * Concrete onLoadedMore and onError reroute to the two new abstract methods, so subclasses write
 * onLoadMoreDone and onLoadError instead of them.
 */
package com.jaltalor.platform.presenter.search;

/** {@link AlbumCallback} for a page that names the last page onLoadMoreDone and a failure onLoadError. */
public abstract class AlbumSearchCallback extends AlbumCallback {

    public abstract void onLoadError(String message);

    public abstract void onLoadMoreDone();

    @Override
    public void onLoadedMore() {
        onLoadMoreDone();
    }

    @Override
    public void onError(String message) {
        onLoadError(message);
    }
}
