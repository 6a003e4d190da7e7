/*
 * Checks, adds and removes album subscriptions through AlbumSubscriber, turning its callbacks into
 * SubscribeCallback calls whose boolean is the resulting subscribed state. All three methods share
 * one SimpleSubscriptionEnable, so cancel() acts on the single holder they all use. Each method
 * returns this as the caller's handle for cancelling.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.subscribe.AlbumSubscriber;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

/**
 * Subscription calls apply only to album types ALBUM and ALBUM_PAY; other types fail or report false
 * without a network call.
 */
public final class SubscribeRequest implements XmlyRequest, SubscribedAlbum {

    private final SimpleSubscriptionEnable subscriptions;

    public SubscribeRequest() {
        subscriptions = new SimpleSubscriptionEnable();
    }

    /**
     * A failed check is reported as onSuccess(false) and never as onFailure, so callers cannot
     * tell an error from an album that is not subscribed.
     */
    public XmlyRequest checkSubscription(final AlbumCore album, final SubscribeCallback callback) {
        if (album.getType() == AlbumCore.Type.ALBUM || album.getType() == AlbumCore.Type.ALBUM_PAY) {
            AlbumSubscriber.checkSubscribed(album.getAlbumId(), subscriptions, new AlbumSubscriber.AlbumCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess(true);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onSuccess(false);
                }
            });
        } else {
            // Called synchronously, before this method returns.
            callback.onSuccess(false);
        }
        return this;
    }

    /**
     * Success reports true, the new state. Any AlbumSubscriber error is replaced by a
     * ServerException with a fixed message, so the original exception is dropped.
     */
    public XmlyRequest subscribe(AlbumCore album, final SubscribeCallback callback) {
        if (album.getType() == AlbumCore.Type.ALBUM || album.getType() == AlbumCore.Type.ALBUM_PAY) {
            AlbumSubscriber.subscribe(album.getAlbumId(), subscriptions, new AlbumSubscriber.AlbumCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess(true);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(new ServerException("订阅失败！"));
                }
            });
        } else {
            callback.onFailure(new ServerException("不支持的订阅类型！"));
        }
        return this;
    }

    public XmlyRequest unsubscribe(AlbumCore album, final SubscribeCallback callback) {
        if (album.getType() == AlbumCore.Type.ALBUM || album.getType() == AlbumCore.Type.ALBUM_PAY) {
            AlbumSubscriber.unsubscribe(album.getAlbumId(), subscriptions, new AlbumSubscriber.AlbumCallback() {
                @Override
                public void onSuccess() {
                    // Reports false because the album is now unsubscribed, mirroring the true that
                    // subscribe reports.
                    callback.onSuccess(false);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(new ServerException("取消订阅失败！"));
                }
            });
        } else {
            // Unsupported types fail synchronously here, unlike checkSubscription, which answers
            // false.
            callback.onFailure(new ServerException("不支持的订阅类型！"));
        }
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
