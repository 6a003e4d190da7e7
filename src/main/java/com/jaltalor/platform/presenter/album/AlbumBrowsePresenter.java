/*
 * Pages through the albums of one category, ascending or descending, and feeds them to an
 * AlbumBrowseView. Total count, page count and current page are taken from each successful
 * response, so loadNextPage always asks for the page after the last one the server confirmed. The
 * category and sort order are read at request time, together with the user's access token, so set
 * them before loading.
 */
package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.api.response.album.AlbumBrowseResponse;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.playerbinding.PlaybackState;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class AlbumBrowsePresenter implements PlaybackState {

    /**
     * currentPage starts at 1 and changes only through reload or a successful response, never on
     * failure.
     */
    private int totalCount, pageCount, currentPage = 1;
    private AlbumBrowseView view;
    private final SubscriptionEnable subscriptions;
    private String categoryId;
    private boolean descending = false;

    public AlbumBrowsePresenter(SubscriptionEnable subscriptions, AlbumBrowseView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void reload() {
        // Back to page 1, whose response goes through showAlbums rather than appendAlbums.
        currentPage = 1;
        loadPage(1);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getProgress() {
        return totalCount;
    }

    public void loadNextPage() {
        // Two calls before the first response both request the same page, because currentPage is
        // updated only in onNext.
        loadPage(currentPage + 1);
    }

    public AlbumBrowsePresenter setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public void setView(AlbumBrowseView view) {
        this.view = view;
    }

    @Override
    public boolean isActive() {
        return descending;
    }

    /**
     * Set whether loadPage will return in descending order or not.
     */
    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public void loadPage(int pageNo) {
        Subscription subscription = ServiceFactory.getAlbumService()
                .albumsBrowse(categoryId, descending ? "desc" : "asc", pageNo, UserSession.getAccessToken())
                .subscribeOnMainUI(new CommonObserver<AlbumBrowseResponse>() {

                    @Override
                    public void onNext(AlbumBrowseResponse results) {
                        totalCount = results.getTotalCount();
                        pageCount = results.getTotalPage();
                        currentPage = results.getCurrentPage();
                        // The page number the server reports picks replace (page 1) versus append
                        // (later pages).
                        if (results.getCurrentPage() == 1) {
                            view.showAlbums(results);
                        } else {
                            view.appendAlbums(results);
                        }
                        // The end is detected by exact equality: page 4 of 4 triggers onLastPage.
                        if (results.getCurrentPage() == results.getTotalPage()) {
                            view.onLastPage();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        view.showError(null);
                    }
                });
        subscriptions.addSubscription(subscription);
    }
}
