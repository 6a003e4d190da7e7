/*
 * Loads related items for one album id through the tracks-related endpoint and passes them to a
 * RelatedTracksView as tracks. The response has the same RelativeAlbums shape as the
 * related-albums request. setAlbumId must be called first, otherwise id 0 is sent, and the
 * subscription is registered with the supplied SubscriptionEnable.
 */
package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.model.albumlist.RelativeAlbums;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class RelatedTracksPresenter {

    private RelatedTracksView view;
    private final SubscriptionEnable subscriptions;
    private long albumId;

    public RelatedTracksPresenter(SubscriptionEnable subscriptions, RelatedTracksView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void loadRelatedTracks() {
        Subscription subscription = ServiceFactory.getAlbumService()
                .v2TracksRelativeAlbum(albumId)
                .subscribeOnMainUI(new CommonObserver<RelativeAlbums>() {

                    @Override
                    public void onNext(RelativeAlbums response) {
                        // The list is forwarded exactly as returned, with no null or empty check.
                        List<Album> list = response.getReletiveAlbums();
                        view.showTracks(list);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The error message reaches the view unchanged.
                        view.showError(errorMsg);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public interface RelatedTracksView {

        void showTracks(List<Album> tracks);

        void showError(String error);
    }

}
