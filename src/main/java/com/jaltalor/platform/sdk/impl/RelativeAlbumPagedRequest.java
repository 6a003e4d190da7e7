/*
 * Loads albums related to a track and reports them through a RelativeAlbumCallback. The first call
 * to loadRelatedAlbumsPaged creates the presenter, and later calls reuse it. Each call then sets
 * the id and starts a load. Results are mapped by SearchAlbumMapper, and errors are wrapped in
 * JaltalorException.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.presenter.album.RelatedTracksPresenter;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.List;

public class RelativeAlbumPagedRequest implements XmlyRequest, RelativeAlbum {
    private final SimpleSubscriptionEnable subscription = new SimpleSubscriptionEnable();
    private final RelativeAlbumCallback callback;
    private RelatedTracksPresenter relatedRequest;

    public RelativeAlbumPagedRequest(RelativeAlbumCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        subscription.removeSubscription();
    }

    public XmlyRequest loadRelatedAlbumsPaged(long trackId) {
        // The presenter and its view are created once, so repeated calls share one presenter and
        // the same callback.
        if (relatedRequest == null) {
            relatedRequest = new RelatedTracksPresenter(subscription, new RelatedTracksPresenter.RelatedTracksView() {
                @Override
                public void showTracks(List<Album> tracks) {
                    // Paid albums get an ALBUM_PAY core, so passing one to AlbumRequest.loadAlbum
                    // routes it to the paid loader.
                    List<XmlyAlbum> xmlyAlbums = CollectionUtils.mapNotNull(new AlbumRequest.SearchAlbumMapper(), tracks);
                    callback.onRelativeAlbumSuccess(xmlyAlbums);
                }

                @Override
                public void showError(String msg) {
                    callback.onRelativeAlbumFailure(new JaltalorException(msg));
                }
            });
        }
        // The track id is handed to the presenter's setAlbumId before each load, so every call
        // fetches for the newest id.
        relatedRequest.setAlbumId(trackId);
        relatedRequest.loadRelatedTracks();
        return this;
    }
}
