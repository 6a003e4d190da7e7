/*
 * Implements the web view's contract by wiring it to the user session, the event bus and the
 * channel navigator. bindSubscription must run first, since release, setCallback and showMessage
 * use the stored activity and subscriptionEnable. Saving a token posts code 1 on bus channel 1,
 * which the subscription set up by setCallback turns into callback.onFinished.
 */
package com.jaltalor.platform.util;

import android.app.Activity;

import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.sdk.channel.ChannelNavigator;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.ui.webview.config.WebViewContract;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;

public class WebViewDelegate implements WebViewContract {
    private Activity activity;
    private SubscriptionEnable subscriptionEnable;
    private ResultCallback callback;
    private boolean subscribed = false;

    @Override
    public void release() {
        activity.finish();
    }

    @Override
    public void bindSubscription(Activity activity, SubscriptionEnable subscriptionEnable) {
        this.activity = activity;
        this.subscriptionEnable = subscriptionEnable;
    }

    @Override
    public void applyCache(AccessTokenCache cache, UserProfile userProfile) {
        // The token and profile are saved before the event is posted, so listeners reacting to
        // code 1 already see the new session.
        UserSession.getInstance().saveToken(cache);
        UserSession.getInstance().saveProfile(userProfile);
        EventBus.getInstance().post(1, new EventMessage(1, null));
    }

    @Override
    public void refresh() {
        UserSession.getInstance().clear();
        // Posts code 4 after the session is cleared; the login subscription ignores it.
        EventBus.getInstance().post(1, new EventMessage(4, null));
    }

    @Override
    public void setCallback(ResultCallback callback) {
        // Login is started before the callback is stored; a later setCallback replaces the
        // callback that the existing subscription calls.
        ChannelNavigator.ChannelNavigatorHolder.INSTANCE.startLogin(activity);

        this.callback = callback;
        subscribeLoginEvent();
    }

    @Override
    public void showMessage(int type, String message, String extra) {
        ChannelNavigator.ChannelNavigatorHolder.INSTANCE.showPushMessage(activity, type, message, extra);
    }

    @Override
    public void updateTrack(int position, String title, int index, String trackTitle, String originUrl, float volume) {
    }

    private void subscribeLoginEvent() {
        // Subscribes at most once per delegate, however often setCallback is called.
        if (subscribed) {
            return;
        }

        subscribed = true;
        Subscription subscription = EventBus.getInstance().toObservable(1, EventMessage.class)
                .subscribe(new Action1<EventMessage>() {
                    @Override
                    public void call(EventMessage message) {
                        if (message.getCode() == 1) {
                            if (callback != null) {
                                callback.onFinished();
                            }
                        }
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }
}
