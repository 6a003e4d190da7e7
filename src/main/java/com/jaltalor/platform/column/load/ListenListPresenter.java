/*
 * Fetches a batch of columns for the ids set with setColumnIds and hands only the first returned
 * column to the view. A null result, a null column list or an empty one is reported as a failure
 * with a fixed message. Transport errors pass through onFailure, and the request is registered
 * with subscriptionEnable.
 */
package com.jaltalor.platform.column.load;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.model.search.ColumnData;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class ListenListPresenter {

    private final SubscriptionEnable subscriptionEnable;
    private final ListenListView callback;
    private String columnIds;

    public ListenListPresenter(SubscriptionEnable subscriptionEnable, ListenListView callback) {
        this.subscriptionEnable = subscriptionEnable;
        this.callback = callback;
    }

    public void setColumnIds(String columnIds) {
        this.columnIds = columnIds;
    }

    public void load() {
        Subscription subscription = ServiceFactory.getColumnService().v2ColumnsGetBatch(columnIds)
                .subscribeOnMainUI(new CommonObserver<ColumnData.ColumnsResult>() {
                    @Override
                    public void onNext(ColumnData.ColumnsResult columnsResult) {
                        if (columnsResult == null || columnsResult.getColumns() == null
                                || columnsResult.getColumns().isEmpty()) {
                            callback.onFailure("No column returned");
                            return;
                        }
                        // Any columns after the first are ignored, even when several ids were
                        // requested.
                        callback.onSuccess(columnsResult.getColumns().get(0));
                    }

                    @Override
                    public void onError(String e) {
                        callback.onFailure(e);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public interface ListenListView {
        void onSuccess(ColumnData.ColumnItem item);

        void onFailure(String error);
    }
}
