/*
 * Answers whether an album has been bought. Only albums of type 4098 are checked through
 * PurchaseStatusPresenter; every other type is reported as bought straight away.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.pay.PurchaseStatusPresenter;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

public class HasBoughtAlbumRequest implements XmlyRequest, BoughtAlbum {

    private final SimpleSubscriptionEnable subscriptions;

    public HasBoughtAlbumRequest() {
        subscriptions = new SimpleSubscriptionEnable();
    }

    public XmlyRequest checkBoughtAlbum(AlbumCore album, final HasBoughtAlbumCallback callback) {
        if (album.getType() == 4098) {
            // The presenter shares this request's subscriptions, so cancel() reaches the status
            // query. The message passed to onStatus is not forwarded.
            PurchaseStatusPresenter presenter = new PurchaseStatusPresenter(subscriptions, new PurchaseStatusPresenter.PurchaseStatusCallback() {
                @Override
                public void onStatus(boolean purchased, String msg) {
                    callback.onSuccess(purchased);
                }

                @Override
                public void onError(String msg) {
                    callback.onFailure(new JaltalorException(msg));
                }
            });
            presenter.notifyAlbumBoughtStatus(album.getAlbumId());
        } else {
            // Reached synchronously, so the callback fires before checkBoughtAlbum returns.
            callback.onSuccess(true);
        }
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
