/*
 * Subclass that adds only setAlbumId and a view type with the SDK's method names; loading still
 * runs through the listenlist presenter.
 */
package com.jaltalor.platform.presenter.listen;

import com.jaltalor.platform.model.search.ColumnData;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/** The listen list header loader as the SDK's album request uses it (by album id). */
public class ListenListPresenter extends com.jaltalor.platform.presenter.listenlist.ListenListPresenter {

    public ListenListPresenter(SubscriptionEnable subscriptionEnable, ListenListView view) {
        super(subscriptionEnable, view);
    }

    public void setAlbumId(String albumId) {
        setListenListId(albumId);
    }

    /** The header as onColumnLoaded / onError. */
    public interface ListenListView extends com.jaltalor.platform.presenter.listenlist.ListenListPresenter.ListenListView {
        void onColumnLoaded(ColumnData.ColumnItem item);

        void onError(String message);

        /**
         * These two defaults route straight to onColumnLoaded and onError. As a result, an
         * implementer of this interface never reaches the parent's showListenList or showError
         * unless it overrides these two methods again.
         */
        @Override
        default void onDetailLoaded(ColumnData.ColumnItem item) {
            onColumnLoaded(item);
        }

        @Override
        default void onLoadFailed(String message) {
            onError(message);
        }
    }
}
