/*
 * Keeps the paging state in offset, total and loading and sends every request through load. load
 * fetches credentials, asks the navigation service for albums starting at offset, and reports to
 * the TimelineView on the main thread. Each answer updates total and advances offset by the number
 * of albums received.
 */
package com.jaltalor.platform.subscribe;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.history.SubscribedAlbumsResponse;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.AuthCredentials;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

/**
 * The user's subscribed albums, newest first, page by page: refresh shows the first page,
 * loadMore appends the next one (the offset is the number of albums already shown).
 */
public class TimelinePresenter {

    public interface TimelineView {
        /** The first page, replacing what was shown. */
        void showAdapterView(List<Album> albums);

        /** A further page, appended. */
        void refreshAdapter(List<Album> albums);

        void showListNoMoreLoading();

        void showLoadFailedView(String message);
    }

    private final SubscriptionEnable subscriptions;
    private final TimelineView view;
    /**
     * Index of the next album to request: reset by refresh, and advanced only after a page
     * arrives.
     */
    private int offset;
    private int total;
    /**
     * True while a request is running; load drops calls made during that time instead of queueing
     * them.
     */
    private boolean loading;

    public TimelinePresenter(SubscriptionEnable subscriptions, TimelineView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    /** The number of subscribed albums the server reported. */
    public int getTotal() {
        return total;
    }

    public void refresh() {
        offset = 0;
        load(true);
    }

    public void loadMore() {
        // Before any page has loaded, total is 0, so loadMore only reports the end.
        if (offset >= total) {
            view.showListNoMoreLoading();
            return;
        }
        load(false);
    }

    private void load(final boolean first) {
        if (loading) {
            return;
        }
        loading = true;
        // from is fixed when the request starts, so offset is computed from the page that was
        // actually asked for.
        final int from = offset;
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<SubscribedAlbumsResponse>>() {
                    @Override
                    public Observable<SubscribedAlbumsResponse> call(AuthCredentials credentials) {
                        return ApiServices.ServiceFactory.getOpenApiNavigationService()
                                .subscribeGetAlbumsByUid(0, from, true, credentials.accessToken, credentials.refreshToken);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<SubscribedAlbumsResponse>() {
                    @Override
                    public void onNext(SubscribedAlbumsResponse response) {
                        loading = false;
                        total = response.getTotalCount();
                        List<Album> albums = response.getSubscribeAlbums();
                        int count = albums == null ? 0 : albums.size();
                        // For example, from 20 with 10 albums received sets offset to 30.
                        offset = from + count;
                        if (first) {
                            // The first page always replaces the list, even when it is empty, so a
                            // refresh clears old rows; an empty later page changes nothing.
                            view.showAdapterView(albums == null ? new java.util.ArrayList<Album>() : albums);
                        } else if (count > 0) {
                            view.refreshAdapter(albums);
                        }
                        // An empty page also ends paging, so a total the server never fills cannot
                        // cause endless requests. With total 25, pages of 10, 10 and 5 bring
                        // offset to 25 and paging ends.
                        if (count == 0 || offset >= total) {
                            view.showListNoMoreLoading();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Clearing loading lets a later refresh or loadMore retry; offset stays
                        // where it was.
                        loading = false;
                        view.showLoadFailedView(message);
                    }
                });
        subscriptions.addSubscription(subscription);
    }
}
