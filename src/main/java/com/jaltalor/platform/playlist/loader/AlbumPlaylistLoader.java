/*
 * Loads one page of a category's album browse listing through AlbumBrowsePresenter. It converts
 * the response tracks with PlaylistSource and passes the result to the base class success or
 * failure path.
 */
package com.jaltalor.platform.playlist.loader;

import com.jaltalor.platform.api.response.album.AlbumBrowseResponse;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.playlist.convert.PlaylistSource;
import com.jaltalor.platform.presenter.album.AlbumBrowsePresenter;
import com.jaltalor.platform.presenter.album.AlbumBrowseView;

import java.util.List;

/**
 * <p>
 * 功能描述：专辑列表
 * <p>
 */
public class AlbumPlaylistLoader extends BasePlaylistLoader {

    @Override
    public void loadPage(final int page, final boolean after) {
        // With no callback, nothing is requested, because the delivery methods call the callback
        // without a null check.
        if (callback == null) {
            return;
        }
        // Each request gets a new presenter, but all share the base subscription holder. Starting
        // a load therefore unsubscribes the previous one.
        AlbumBrowsePresenter albumBrowsePresenter = new AlbumBrowsePresenter(subscription, new AlbumBrowseView() {
            @Override
            public void showAlbums(AlbumBrowseResponse response) {
                // A null image URL makes each item use its own track cover.
                List<Playable> contentList = CollectionUtils.mapNotNull(new PlaylistSource(null), response.getTracks());
                deliverSuccess(contentList, page, after);
            }

            @Override
            public void appendAlbums(AlbumBrowseResponse response) {
                // Appended pages go through the same path as first pages. The page and direction
                // captured from loadPage decide where the items are placed.
                showAlbums(response);
            }

            @Override
            public void showError(String message) {
                deliverFailure(message);
            }

            @Override
            public void onLastPage() {

            }
        });
        // The playlist value is used as the category id.
        albumBrowsePresenter.setCategoryId(playlistPage.getPlaylistValue());
        albumBrowsePresenter.loadPage(page);
    }
}
