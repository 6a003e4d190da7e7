/*
 * Loads paid albums for one tag, 20 per page, and drives a PaidAlbumsView. The first page replaces
 * the list, later pages are appended, and the last page is signalled separately. The page counter
 * is kept here and only moves forward.
 */
package com.jaltalor.platform.pay;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.content.paid.PaidAlbumPage;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 分页加载付费专辑(按标签)
 */
public class PaidAlbumsByTagPresenter {

    private String tag;
    /**
     * 1-based. Neither setTag nor loadPage resets it, so a new tag on the same presenter continues
     * from the current page.
     */
    private int page = 1;
    private PaidAlbumsView view;
    private final SubscriptionEnable subscriptions;

    public PaidAlbumsByTagPresenter(SubscriptionEnable subscriptions, PaidAlbumsView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void loadNextPage() {
        // Incremented before the request, so page 1 followed by loadNextPage asks for page 2.
        page++;
        loadPage();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void loadPage() {
        Subscription subscription = ApiServices.ServiceFactory.getOpenApiService()
                .openPayPaidAlbumsByTag(tag, page, 20)
                .subscribeOnMainUI(new CommonObserver<PaidAlbumPage>() {
                    @Override
                    public void onNext(PaidAlbumPage albumPage) {
                        // Called on every successful reply, before the list is filled.
                        view.showLoading();
                        if(albumPage.getCurrentPage() == 1) {
                            view.showFirstPage(albumPage.getPaidAlbums());
                        } else {
                            view.appendPage(albumPage.getPaidAlbums());
                        }
                        // Fires only when the reply's current page equals its total, e.g. 4 of 4.
                        if(albumPage.getCurrentPage() == albumPage.getTotalPage()) {
                            view.onLastPage();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The server message is forwarded unchanged.
                        view.showError(errorMsg);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public interface PaidAlbumsView {
        /**
         * 显示加载中界面
         */
        void showLoading();

        void showError(String errorMsg);

        void showFirstPage(List<Album> paidAlbums);

        /**
         * 断定最后一页
         */
        void onLastPage();

        void appendPage(List<Album> paidAlbums);
    }
}
