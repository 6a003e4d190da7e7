/*
 * Loads an album's paid tracks page by page, 20 per request, after obtaining an access token, and
 * feeds each page either to an AlbumTracksCallback or, when none is set, to a PagedListView.
 * loadPage is the single request path; refresh and loadNextPage only choose the page number. Each
 * response overwrites totalCount, totalPages and currentPage, which the getters and the
 * PlaybackState methods then report. albumId and the sort flag are read inside the request step,
 * so they must be set before a load starts.
 */
package com.jaltalor.platform.pay;

import android.support.annotation.NonNull;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.content.paid.PaidContentResponse;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.playerbinding.PlaybackState;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

/**
 * 专辑下音频集
 */
public class AlbumTracksPresenter implements PlaybackState {

    private String albumId;
    private int totalCount;
    private int totalPages;
    /**
     * 1-based and taken from each response's own page number, not from the page requested, so
     * loadNextPage builds on the last reply that has arrived.
     */
    private int currentPage = 1;
    /**
     * Sent as "desc" when true and "asc" otherwise; isActive also reports this flag.
     */
    private boolean descending = false;
    private PagedListView view;
    private final SubscriptionEnable subscriptions;
    private AlbumTracksCallback listener;

    public AlbumTracksPresenter(SubscriptionEnable subscriptions, PagedListView view) {
        this.view = view;
        this.subscriptions = subscriptions;
    }

    public void refresh() {
        // Reset before the call so page 1 is requested even if a later page was showing; the reply
        // sets it again.
        currentPage = 1;
        loadPage(currentPage);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void loadNextPage() {
        loadPage(currentPage + 1);
    }

    public AlbumTracksPresenter setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    @Override
    public int getProgress() {
        // Reports totalCount, which stays 0 until the first page arrives.
        return totalCount;
    }

    @NonNull
    public Observer<PaidContentResponse.PaidTrackPage> createPageObserver() {
        return new CommonObserver<PaidContentResponse.PaidTrackPage>() {
            @Override
            public void onNext(PaidContentResponse.PaidTrackPage pageData) {
                // The listener path updates totalCount, totalPages and currentPage, so paging
                // from it advances page by page.
                totalCount = pageData.getTotalCount();
                totalPages = pageData.getTotalPage();
                currentPage = pageData.getCurrentPage();
                listener.onPageLoaded(pageData);
            }

            @Override
            public void onError(String errorMsg) {
                // Only the message text reaches the listener, wrapped in a JaltalorException.
                listener.onError(new JaltalorException(errorMsg));
            }
        };
    }

    /**
     * 是否倒序
     */
    @Override
    public boolean isActive() {
        return descending;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public void loadPage(final int page) {
        // The token comes first: requireAccessToken(false) emits the token string, and flatMap
        // passes it as the last argument of albumsIdTracks. For example, descending true and page
        // 3 request sort "desc", page 3, 20 items.
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().requireAccessToken(false)
                .flatMap(new Func1<String, Observable<PaidContentResponse.PaidTrackPage>>() {
                    @Override
                    public Observable<PaidContentResponse.PaidTrackPage> call(String appToken) {
                        return ApiServices.ServiceFactory.getOpenApiService()
                                .albumsIdTracks(albumId, descending ? "desc" : "asc", false, page, 20, appToken);
                    }
                })
                .subscribeOnMainUI(listener != null ? createPageObserver() : new CommonObserver<PaidContentResponse.PaidTrackPage>() {
                    @Override
                    public void onNext(PaidContentResponse.PaidTrackPage pageData) {
                        view.showLoading();
                        totalCount = pageData.getTotalCount();
                        totalPages = pageData.getTotalPage();
                        currentPage = pageData.getCurrentPage();
                        // Page 1 replaces the list and any later page is appended.
                        if (pageData.getCurrentPage() == 1) {
                            view.showFirstPage(pageData.getPaidTracks());
                        } else {
                            view.appendPage(pageData.getPaidTracks());
                        }
                        // Using >= also ends loading when totalPage is 0, e.g. current page 1
                        // against 0 pages, as well as on page 3 of 3.
                        if (pageData.getCurrentPage() >= pageData.getTotalPage()) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The server message is dropped and the view receives null.
                        view.showError(null);
                    }
                });
        // Handed to the owner's SubscriptionEnable, which holds it with its other subscriptions.
        subscriptions.addSubscription(subscription);
    }

    public void setListener(AlbumTracksCallback listener) {
        this.listener = listener;
    }

    public interface AlbumTracksCallback {
        void onError(Exception e);

        void onPageLoaded(PaidContentResponse.PaidTrackPage data);
    }
}
