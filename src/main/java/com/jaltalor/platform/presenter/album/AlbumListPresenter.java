/*
 * Loads albums of one category, sixteen per page, and feeds them to an AlbumListView, replacing
 * the list for page 1 and appending later pages. nextPage moves the page counter forward,
 * loadAlbums requests whatever it holds, and a failed request moves it back through rollBackPage.
 * A response flagged unsuccessful is handled like a transport error, except that its message
 * reaches the view.
 */
package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.model.albumlist.AlbumListResponse;
import com.jaltalor.platform.model.albumlist.AlbumListResponse.AlbumListPage;
import com.jaltalor.platform.model.albumlist.AlbumListResponse.AlbumSummary;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class AlbumListPresenter {

    private AlbumListView view;
    private String categoryId;
    private final SubscriptionEnable subscriptions;
    /**
     * Pages are 1-based. Changing the category resets this value to the first page.
     */
    private int page = 1;

    public AlbumListPresenter(SubscriptionEnable subscriptions, AlbumListView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        this.page = 1;
    }

    public void nextPage() {
        // The counter is advanced before the request and rolled back if that request fails.
        page++;
        loadAlbums();
    }

    public void loadAlbums() {
        // Captured so rollBackPage can tell whether a later call has already changed the counter.
        final int requestedPage = page;
        Subscription subscription = ServiceFactory.getAlbumService()
                .getAlbumListByCategoryId(categoryId, page, 16)
                .subscribeOnMainUI(new Observer<AlbumListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logWarn("AlbumCategory", "onError()", e);
                        rollBackPage(requestedPage);
                        view.showLoadError(null);
                    }

                    @Override
                    public void onNext(AlbumListResponse response) {
                        if (!response.isSuccess()) {
                            rollBackPage(requestedPage);
                            view.showLoadError(response.getMsg());
                            return;
                        }
                        // hideLoading runs only on success; both failure paths call showLoadError
                        // instead.
                        view.hideLoading();
                        AlbumListPage activityResult = response.getResult().getPage();
                        // The page number in the response, not the counter, decides replace versus
                        // append.
                        if (activityResult.getPageNo() == 1) {
                            view.showAlbums(activityResult.getList());
                        } else {
                            view.appendAlbums(activityResult.getList());
                        }
                        // Paging ends on an exact match, e.g. page 5 of 5.
                        if (activityResult.getPageNo() == activityResult.getTotalPage()) {
                            view.onLastPage();
                        }
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * Undoes a nextPage step: page 3 failing with the counter still at 3 sets it to 2, page 1
     * never goes lower, and a counter moved by a later call is left alone.
     */
    private void rollBackPage(int requestedPage) {
        if (requestedPage > 1 && page == requestedPage) {
            page = requestedPage - 1;
        }
    }

    public interface AlbumListView {

        void showAlbums(List<AlbumSummary> albums);

        void showError(String msg);

        /** A failed load; pages name it showLoadError or showError. */
        default void showLoadError(String msg) {
            showError(msg);
        }

        void hideLoading();

        void onLastPage();

        void appendAlbums(List<AlbumSummary> albums);
    }

}
