/*
 * Loads an album's audio list page by page from the album service and sends each reply to one of
 * two observers. When an AudioPageCallback is set, the raw album and page info go to it. Otherwise
 * an AudioPageView is driven through title, first-page, append and end-of-list states. pageIndex
 * is the only page cursor: requestPage sends it unchanged and loadNextPage advances it first. Each
 * successful reply refreshes totalCount, which getProgress reports, and hasMore.
 */
package com.jaltalor.platform.presenter.album;

import android.support.annotation.NonNull;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.model.response.albumlist.AlbumListResponse;
import com.jaltalor.platform.playerbinding.PlaybackState;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 专辑音频列表Presenter
 */

public class AlbumAudioPresenter implements PlaybackState {

    private String albumId;
    /**
     * 1-based cursor. Only loadNextPage and setPageIndex change it; replies never do.
     */
    private int pageIndex = 1;
    private AudioPageCallback callback;
    private AudioPageView view;
    private final SubscriptionEnable subscriptions;

    private int totalCount;

    /**
     * Cleared at the start of every request and set again from a successful reply.
     */
    private boolean hasMore = false;
    private boolean loading = false;

    public AlbumAudioPresenter(SubscriptionEnable subscriptions, AudioPageView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    @NonNull
    public CommonObserver<AlbumListResponse> firstPageObserver() {
        return new CommonObserver<AlbumListResponse>() {
            @Override
            public void onNext(AlbumListResponse response) {
                // A reply flagged unsuccessful goes to the callback with its own message and
                // updates no state.
                if (!response.isSuccess()) {
                    callback.onError(response.getMsg());
                    return;
                }
                AlbumListResponse.AlbumListData data = response.getData().getList();
                AlbumListResponse.AlbumItem album = data.getAlbum();
                AlbumListResponse.PageInfo page = data.getPageInfo();
                totalCount = page.getTotalCount();
                // For example, page 2 of 5 sets hasMore true and page 5 of 5 sets it false.
                hasMore = page.getCurrentPage() < page.getTotalPage();
                callback.onPageLoaded(album, page);
            }

            @Override
            public void onError(String message) {
                // The error message is passed to the callback unchanged.
                callback.onError(message);
            }
        };
    }

    @NonNull
    public CommonObserver<AlbumListResponse> morePageObserver() {
        return new CommonObserver<AlbumListResponse>() {
            @Override
            public void onNext(AlbumListResponse response) {
                if (!response.isSuccess()) {
                    view.showError(response.getMsg());
                    return;
                }
                // Called only after the success check, so a failed response never replaces the
                // loading view with the content.
                view.showLoadingStart();
                AlbumListResponse.AlbumListData data = response.getData().getList();
                AlbumListResponse.AlbumItem album = data.getAlbum();
                AlbumListResponse.PageInfo page = data.getPageInfo();
                totalCount = page.getTotalCount();
                // Page 1 also shows the title with the total count. A null track list is skipped
                // rather than shown as empty.
                if (page.getCurrentPage() == 1) {
                    view.showAlbumTitle(album, totalCount);
                    if (page.getTracks() != null) {
                        view.showFirstPage(page.getTracks());
                    }
                } else if (page.getTracks() != null) {
                    view.appendPage(page.getTracks());
                }
                //没有更多
                if (page.getCurrentPage() == page.getTotalPage()) {
                    view.showLoadingEnd();
                    hasMore = false;
                } else {
                    // Any page other than the one equal to totalPage leaves hasMore true.
                    hasMore = true;
                }
            }

            @Override
            public void onError(String message) {
                // The server message is dropped and the view shows a null error.
                view.showError(null);
            }
        };
    }

    public void loadNextPage() {
        // Advanced before the request, so pageIndex 1 becomes a request for page 2.
        pageIndex++;
        requestPage();
    }

    @Override
    public int getProgress() {
        // Returns totalCount from the last successful reply, or 0 before any reply.
        return totalCount;
    }

    public void requestPage() {
        hasMore = false;
        Subscription subscription = ApiServices.ServiceFactory.getAlbumService()
                .getAlbumAudioList(albumId, pageIndex)
                .subscribeOnMainUI(callback != null ? firstPageObserver() : morePageObserver());
        subscriptions.addSubscription(subscription);
    }

    public AlbumAudioPresenter setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    @Override
    public boolean isActive() {
        return loading;
    }

    public void setListener(AudioPageCallback callback) {
        this.callback = callback;
    }

    /**
     * Lets the caller restart from a given page, e.g. 1 before requestPage to reload from the
     * start.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public interface AudioPageView {
        void showError(String errorMsg);

        void showAlbumTitle(AlbumListResponse.AlbumItem album, int count);

        void showFirstPage(List<AlbumListResponse.Track> data);

        /**
         * 追加数据
         */
        void appendPage(List<AlbumListResponse.Track> data);

        void showLoadingStart();

        /**
         * 最后一页加载完毕
         */
        void showLoadingEnd();
    }

    public interface AudioPageCallback {
        void onError(String errorMsg);

        void onPageLoaded(AlbumListResponse.AlbumItem meta, AlbumListResponse.PageInfo pageInfo);
    }
}
