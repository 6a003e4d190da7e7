/*
 * Thin subclass that adds only setAlbumId, an alias of setListenListId, and a PagingCallback
 * subtype; loading, paging and callbacks all come from the listenlist presenter.
 */
package com.jaltalor.platform.presenter.listen;

import com.jaltalor.rxcore.common.SubscriptionEnable;

/** The listen list entry pager as the SDK's album request uses it (by album id). */
public class ListenListPagingPresenter extends com.jaltalor.platform.presenter.listenlist.ListenListPagingPresenter {

    public ListenListPagingPresenter(SubscriptionEnable subscriptionEnable, PagingCallback<?> callback) {
        super(subscriptionEnable, callback);
    }

    public void setAlbumId(String albumId) {
        setListenListId(albumId);
    }

    public interface PagingCallback<T> extends com.jaltalor.platform.presenter.listenlist.ListenListPagingPresenter.PagingCallback<T> {
    }
}
