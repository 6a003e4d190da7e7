/*
 * Loads albums related to one album id and passes the list, or the server's error message, to a
 * RelatedAlbumsView. The subscription goes to the supplied SubscriptionEnable. setAlbumId must run
 * first, otherwise the id 0 is requested.
 */
package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.model.albumlist.RelativeAlbums;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class RelatedAlbumsPresenter {

    private RelatedAlbumsView view;
    private final SubscriptionEnable subscriptions;
    private long albumId;

    public RelatedAlbumsPresenter(SubscriptionEnable subscriptions, RelatedAlbumsView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void loadRelatedAlbums() {
        Subscription subscription = ServiceFactory.getAlbumService()
                .v2AlbumsRelativeAlbum(albumId)
                .subscribeOnMainUI(new CommonObserver<RelativeAlbums>() {

                    @Override
                    public void onNext(RelativeAlbums albums) {
                        // The list is forwarded exactly as returned, with no null or empty check.
                        List<Album> list = albums.getReletiveAlbums();
                        view.showAlbums(list);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Unlike most presenters here, the error message is passed on unchanged.
                        view.showError(errorMsg);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public interface RelatedAlbumsView {

        void showAlbums(List<Album> albums);

        void showError(String error);
    }
}
