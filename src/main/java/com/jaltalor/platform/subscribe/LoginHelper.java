/*
 * Runs the account service's token fetch, called with true, and maps its value or its error onto
 * the two LoginCallback methods on the main thread.
 */
package com.jaltalor.platform.subscribe;

import com.jaltalor.platform.user.AccountService;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Checks that a user is logged in: success gets the access token (refreshed when it had expired),
 * failure means no login or a token that could not be refreshed.
 */
public final class LoginHelper {

    public interface LoginCallback {
        void onLoginSuccess(String accessToken);

        void onLoginFailure();
    }

    private LoginHelper() {
    }

    public static void checkLogin(LoginCallback callback) {
        // Without a SubscriptionEnable the subscription is dropped, so nothing can cancel the
        // check and the callback runs whenever the fetch ends.
        checkLogin(callback, null);
    }

    /** The check is added to subscriptions when given, so that it ends with its owner. */
    public static void checkLogin(final LoginCallback callback, SubscriptionEnable subscriptions) {
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().fetchAccessToken(true)
                .subscribeOnMainUI(new CommonObserver<String>() {
                    @Override
                    public void onNext(String accessToken) {
                        callback.onLoginSuccess(accessToken);
                    }

                    @Override
                    public void onError(String message) {
                        // The error message is discarded; callers learn only that no token is
                        // available.
                        callback.onLoginFailure();
                    }
                });
        if (subscriptions != null) {
            subscriptions.addSubscription(subscription);
        }
    }
}
