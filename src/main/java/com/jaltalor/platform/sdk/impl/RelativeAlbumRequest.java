/*
 * Loads albums related to an album id and delivers them to a RelativeAlbumCallback. The presenter
 * is created on the first loadRelatedAlbums call and reused on later calls. Every call resets the
 * id and triggers a new load. cancel removes the subscription shared with the presenter.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.presenter.album.RelatedAlbumsPresenter;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.List;

public class RelativeAlbumRequest implements XmlyRequest, RelativeAlbum {
    private final SimpleSubscriptionEnable subscription = new SimpleSubscriptionEnable();
    private final RelativeAlbumCallback callback;
    private RelatedAlbumsPresenter relatedRequest;

    public RelativeAlbumRequest(RelativeAlbumCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        subscription.removeSubscription();
    }

    public XmlyRequest loadRelatedAlbums(long albumId) {
        // The view inside the presenter holds the callback given at construction, so one request
        // always reports to that one callback.
        if (relatedRequest == null) {
            relatedRequest = new RelatedAlbumsPresenter(subscription, new RelatedAlbumsPresenter.RelatedAlbumsView() {
                @Override
                public void showAlbums(List<Album> albums) {
                    // SearchAlbumMapper tags each album ALBUM or ALBUM_PAY, so the results can go
                    // straight into AlbumRequest.loadAlbum.
                    List<XmlyAlbum> xmlyAlbums = CollectionUtils.mapNotNull(new AlbumRequest.SearchAlbumMapper(), albums);
                    callback.onRelativeAlbumSuccess(xmlyAlbums);
                }

                @Override
                public void showError(String msg) {
                    callback.onRelativeAlbumFailure(new JaltalorException(msg));
                }
            });
        }
        // The id must be set before loadRelatedAlbums, which reads it.
        relatedRequest.setAlbumId(albumId);
        relatedRequest.loadRelatedAlbums();
        return this;
    }
}
