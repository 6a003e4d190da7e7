/*
 * Loads the most recent played tracks, at most 20, for a user and device from the banner service.
 * It passes the response, or a failure, to a PlayHistoryView. The chainable setters must run
 * before loadPlayHistory, which reads both ids at call time; unset ids are passed as null.
 */
package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.api.content.paid.PlayHistoryResponse;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class PlayHistoryPresenter {

    private PlayHistoryView listener;
    private String deviceId;
    private String userId;
    private final SubscriptionEnable subscriptions;

    public PlayHistoryPresenter(SubscriptionEnable subscriptions, PlayHistoryView listener) {
        this.subscriptions = subscriptions;
        this.listener = listener;
    }

    public PlayHistoryPresenter setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public PlayHistoryPresenter setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Get the last played tracks from network.
     */
    public void loadPlayHistory() {

        Subscription subscription = ServiceFactory.getOpenApiBannerService().tracksGetLastPlayTracks(userId, deviceId, 20)
                .subscribeOnMainUI(new CommonObserver<PlayHistoryResponse>() {

                    @Override
                    public void onNext(PlayHistoryResponse response) {
                        // The whole response goes to the view without any success check.
                        listener.showHistory(response);
                    }

                    @Override
                    public void onError(String msg) {
                        // The error message is not passed on.
                        listener.onLoadFailed();
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public interface PlayHistoryView {

        void showHistory(PlayHistoryResponse audios);

        void onLoadFailed();
    }
}
