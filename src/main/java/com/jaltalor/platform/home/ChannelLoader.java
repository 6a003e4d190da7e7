/*
 * Issues the two channel requests, one for the channel header and one for the paged card list,
 * subscribing on the main thread and reporting through a ChannelCallback. Every subscription is
 * registered with the shared SubscriptionEnable, so its owner can drop them together. The header
 * request can be gated behind a ValidationPresenter check: success triggers the actual request and
 * failure goes straight to onError.
 */
package com.jaltalor.platform.home;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.response.recommend.HomeResponse;
import com.jaltalor.platform.api.response.recommend.SubjectModule;
import com.jaltalor.platform.api.response.recommend.SubjectPageResponse;
import com.jaltalor.platform.presenter.ValidationPresenter;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class ChannelLoader {
    private ChannelCallback callback;
    private final SubscriptionEnable subscriptions;

    public ChannelLoader(SubscriptionEnable subscriptions, ChannelCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    /**
     * Header request: a successful response goes to onChannel, an unsuccessful one goes to onError
     * with the server message, and a transport error goes to onError with null.
     */
    private void loadChannelInfo(final String channelId, int delay) {

        Observable<HomeResponse> oberver = ApiServices.ServiceFactory.getChannelService()
                .getChannelTop(channelId, 0, 2, 20);

        // Only a positive delay adds a delay step; zero or a negative value sends the request at
        // once.
        if (delay > 0) {
            oberver = oberver.delay(delay);
        }
        Subscription subscription = oberver
                .subscribeOnMainUI(new CommonObserver<HomeResponse>() {
                    @Override
                    public void onNext(HomeResponse response) {
                        if (response.isSuccess()) {
                            callback.onChannel(response);
                        } else {
                            callback.onError(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.logDebugAll("ChannelFragment", "requestChannelInfo()", msg);
                        callback.onError(null);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public void loadChannel(String channelId, int delay) {
        loadChannelChecked(true, channelId, delay);
    }

    /**
     * With check false the request goes out immediately; otherwise it is sent only after validate
     * reports success.
     */
    public void loadChannelChecked(boolean check, final String channelId, final int delay) {
        if (!check) {
            loadChannelInfo(channelId, delay);
            return;
        }
        ValidationPresenter presenter = new ValidationPresenter(subscriptions, new ValidationPresenter.ValidationView() {
            @Override
            public void onValidated() {
                loadChannelInfo(channelId, delay);
            }

            @Override
            public void onValidationFailed(String msg) {
                callback.onError(msg);
            }
        });
        presenter.validate();
    }

    /**
     * Card page request: a successful response hands over the page's list as it is. An
     * unsuccessful response and a transport error both end in onEmpty, never onError.
     */
    public void loadCardData(String channelId) {
        Subscription subscription = ApiServices.ServiceFactory.getChannelService()
                .getChannelCardPage(channelId, 1, 50, 2, 20)
                .subscribeOnMainUI(new CommonObserver<SubjectPageResponse>() {
                    @Override
                    public void onNext(SubjectPageResponse response) {
                        if (response.isSuccess()) {
                            callback.onCards(response.getResult().getPage().getList());
                        } else {
                            // Routes the unsuccessful case through this observer's own onError, so
                            // it is logged and reported as empty.
                            onError("");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.logDebugAll("ChannelFragment", "cardViewModel loadCardData()", msg);
                        callback.onEmpty();
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public interface ChannelCallback {
        void onChannel(HomeResponse homeResponse);

        void onCards(List<SubjectModule> result);

        void onError(String msg);

        void onEmpty();
    }
}
