/*
 * Loads the albums the user has bought through BoughtAlbumPresenter and hands them to a
 * BoughtAlbumCallback as XmlyAlbum objects, converting each one with
 * AlbumRequest.SearchAlbumMapper.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.pay.BoughtAlbumPresenter;
import com.jaltalor.platform.pay.BoughtAlbumView;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.impl.AlbumRequest;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.List;

public class BoughtAlbumRequest implements XmlyRequest, BoughtAlbum {
    private BoughtAlbumPresenter albumPresenter;
    private final SimpleSubscriptionEnable subscriptions;

    public BoughtAlbumRequest() {
        subscriptions = new SimpleSubscriptionEnable();
    }

    public XmlyRequest fetchBoughtAlbums(final BoughtAlbumCallback callback) {
        // The presenter and its view are built only once, on the first call, so the callback from
        // that first call also receives the results of every later load.
        if (albumPresenter == null) {
            albumPresenter = new BoughtAlbumPresenter(subscriptions, new BoughtAlbumView() {
                @Override
                public void showAdapterView(List<Album> data) {
                    List<XmlyAlbum> albums = CollectionUtils.mapNotNull(new AlbumRequest.SearchAlbumMapper(), data);
                    callback.onBoughtAlbumSuccess(albums);
                }

                @Override
                public void showLoadSuccessView() {

                }

                @Override
                public void showLoadFailedView(Exception exception) {
                    callback.onBoughtAlbumFailure(exception);
                }
            });
        }
        // Runs on every call, including the first; cancel() reaches this load because the
        // presenter shares subscriptions.
        albumPresenter.loadBoughtAlbums();
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
