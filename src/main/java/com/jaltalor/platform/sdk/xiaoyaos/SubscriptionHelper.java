/*
 * Subscribes or unsubscribes an album through AlbumSubscriber and reports the outcome to the
 * caller's SubscriptionCallback. Each call wraps that callback in a new CallbackAdapter.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import com.jaltalor.platform.subscribe.AlbumSubscriber;
import com.jaltalor.platform.xiaoyaos.AlbumSubscriptionManager.SubscriptionCallback;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SubscriptionHelper {

    public static void subscribeWithCallback(String albumId, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback) {
        AlbumSubscriber.subscribe(albumId, subscriptionEnable, new CallbackAdapter(callback));
    }

    public static void unsubscribeWithCallback(String albumId, SubscriptionEnable subscriptionEnable, SubscriptionCallback callback) {
        AlbumSubscriber.unsubscribe(albumId, subscriptionEnable, new CallbackAdapter(callback));
    }

    /**
     * Passes success through unchanged. On failure the exception is dropped and only onFailure is
     * called, so callers never see the cause.
     */
    private static class CallbackAdapter implements AlbumSubscriber.AlbumCallback {

        private SubscriptionCallback callback;

        public CallbackAdapter(SubscriptionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            callback.onSuccess();
        }

        @Override
        public void onFailure(Exception e) {
            callback.onFailure();
        }

    }

}
