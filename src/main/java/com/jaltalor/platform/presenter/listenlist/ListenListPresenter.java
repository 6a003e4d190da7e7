/*
 * Adapts the column loader's header presenter to the page. The constructor builds that loader with
 * a callback that turns onSuccess and onFailure into the view's onDetailLoaded and onLoadFailed.
 * setListenListId or setId passes the id on, and then load or loadData starts the request.
 */
package com.jaltalor.platform.presenter.listenlist;

import com.jaltalor.platform.model.search.ColumnData;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Loads the header of a listen list (its column: title, cover, intro) and hands it to the page.
 */
public class ListenListPresenter {

    private final com.jaltalor.platform.column.load.ListenListPresenter loader;

    /**
     * The anonymous callback captures the view, and there is no setter, so showing the result in
     * another view needs a new presenter.
     */
    public ListenListPresenter(SubscriptionEnable subscriptionEnable, final ListenListView view) {
        loader = new com.jaltalor.platform.column.load.ListenListPresenter(subscriptionEnable,
                new com.jaltalor.platform.column.load.ListenListPresenter.ListenListView() {
                    @Override
                    public void onSuccess(ColumnData.ColumnItem item) {
                        view.onDetailLoaded(item);
                    }

                    @Override
                    public void onFailure(String error) {
                        view.onLoadFailed(error);
                    }
                });
    }

    public void setListenListId(String listenListId) {
        loader.setColumnIds(listenListId);
    }

    public void setId(String listenListId) {
        setListenListId(listenListId);
    }

    public void load() {
        loader.load();
    }

    public void loadData() {
        load();
    }

    /**
     * The page that shows the listen list. Pages name the calls onDetailLoaded / onLoadFailed or
     * showListenList / showError; the first hand on to the second.
     */
    public interface ListenListView {
        /**
         * These defaults only pass on to showListenList and showError, which are empty, so an
         * implementer that overrides nothing sees neither result.
         */
        default void onDetailLoaded(ColumnData.ColumnItem item) {
            showListenList(item);
        }

        default void onLoadFailed(String message) {
            showError(message);
        }

        default void showListenList(ColumnData.ColumnItem item) {
        }

        default void showError(String message) {
        }
    }

    /** The listen list header as onLoaded / onError. */
    public abstract static class Callback implements ListenListView {
        public abstract void onLoaded(ColumnData.ColumnItem item);

        public abstract void onError(String message);

        /**
         * Overriding the interface defaults means that, with this class, showListenList and
         * showError are bypassed and onLoaded and onError receive the results.
         */
        @Override
        public void onDetailLoaded(ColumnData.ColumnItem item) {
            onLoaded(item);
        }

        @Override
        public void onLoadFailed(String message) {
            onError(message);
        }
    }
}
