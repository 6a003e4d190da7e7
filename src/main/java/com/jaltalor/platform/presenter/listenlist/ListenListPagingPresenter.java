/*
 * Wraps the column loader's paging presenter. The constructor builds that loader with an inner
 * callback that records the page number and forwards each answer to the current PagingCallback.
 * The id reaches the loader through setListenListId, and load and loadNextPage only forward to the
 * loader. All paging state therefore lives in the loader, apart from the page number kept here.
 * The other method names are aliases that end in the same calls.
 */
package com.jaltalor.platform.presenter.listenlist;

import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * Loads the entries of a listen list (tracks or albums) 20 to a page: load() the first page,
 * loadMore() the next one while there is one.
 */
public class ListenListPagingPresenter {

    private final com.jaltalor.platform.column.load.ListenListPagingPresenter loader;
    /**
     * Not final: setListener swaps it, and the inner callback reads this field when each answer
     * arrives, so a listener set after a load has started still gets that load's answer.
     */
    private PagingCallback callback;
    /**
     * Page number of the last successful answer; it stays 0 until one arrives, and failures never
     * change it.
     */
    private int currentPage;

    /**
     * The loader's callback is raw, so the list is handed on unchecked, and the element type of a
     * PagingCallback is never checked.
     */
    @SuppressWarnings("unchecked")
    public ListenListPagingPresenter(SubscriptionEnable subscriptionEnable, PagingCallback<?> pagingCallback) {
        this.callback = pagingCallback;
        loader = new com.jaltalor.platform.column.load.ListenListPagingPresenter(subscriptionEnable,
                new com.jaltalor.platform.column.load.ListenListPagingPresenter.PagingCallback() {
                    @Override
                    public void onSuccess(List list, int page, int totalPages, int totalCount) {
                        currentPage = page;
                        callback.onLoadSuccess(list, page, totalPages, totalCount);
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onLoadFailure(message);
                    }
                });
    }

    public void setListener(PagingCallback<?> callback) {
        this.callback = callback;
    }

    public void setListenListId(String listenListId) {
        loader.setColumnId(listenListId);
    }

    public void setId(String listenListId) {
        setListenListId(listenListId);
    }

    /** Loads the first page. */
    public void load() {
        loader.refresh();
    }

    public void loadData() {
        load();
    }

    /** Loads the next page; false when the last page is already in. */
    public boolean loadNextPage() {
        return loader.loadNextPage();
    }

    public boolean loadMore() {
        return loadNextPage();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * One page of entries with its number, the page count and the entry count, or a failure.
     * Pages name the calls onLoadSuccess / onLoadFailure, onPageLoaded / onLoadFailed or
     * onPageLoaded / onError; each hands on to the next.
     */
    public interface PagingCallback<T> {
        default void onLoadSuccess(List<T> list, int page, int totalPages, int totalCount) {
            onPageLoaded(list, page, totalPages, totalCount);
        }

        /**
         * Empty default: an implementer that overrides none of the success names gets no pages,
         * and one that overrides onLoadSuccess skips this method.
         */
        default void onPageLoaded(List<T> list, int page, int totalPages, int totalCount) {
        }

        default void onLoadFailure(String message) {
            onLoadFailed(message);
        }

        default void onLoadFailed(String message) {
            onError(message);
        }

        default void onError(String message) {
        }
    }
}
