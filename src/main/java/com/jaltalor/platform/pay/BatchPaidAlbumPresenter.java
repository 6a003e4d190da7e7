/*
 * Requests paid album details for an ids string and reports one Album to a PaidAlbumCallback, or
 * an error string when the reply is empty or the request fails. The request is registered with the
 * supplied SubscriptionEnable.
 */
package com.jaltalor.platform.pay;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.util.StringUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 获取单个付费专辑信息
 */

public class BatchPaidAlbumPresenter {
    private PaidAlbumCallback view;
    private final SubscriptionEnable subscriptions;

    public BatchPaidAlbumPresenter(SubscriptionEnable subscriptions, PaidAlbumCallback view) {
        this.view = view;
        this.subscriptions = subscriptions;
    }

    /**
     * @param albumIds 多个专辑id
     */
    public void loadBatchPaidAlbums(String albumIds) {
        Subscription subscription = ApiServices.ServiceFactory.getOpenApiService()
                .openPayBatchGetPaidAlbums(albumIds)
                .subscribeOnMainUI(new CommonObserver<List<Album>>() {
                    @Override
                    public void onNext(List<Album> list) {
                        // A null or empty list becomes the localized invalid-album message.
                        // Otherwise only the first album is delivered, even when several ids were
                        // sent and several albums came back.
                        if(list == null || list.isEmpty()) {
                            view.onError(StringUtils.getStringResource(R.string.jaltalor_tip_invalid_album));
                        } else {
                            view.onAlbumLoaded(list.get(0));
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The failure text is not forwarded; the callback gets null.
                        view.onError(null);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public interface PaidAlbumCallback {
        void onAlbumLoaded(Album paidAlbum);

        void onError(String errorMessage);
    }
}
