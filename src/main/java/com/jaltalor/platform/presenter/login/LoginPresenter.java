/*
 * Hands a finished login's values to the account presenter and relays its three answers to a
 * LoginView. onLoginError becomes onLoginFailed and onLoginMessage becomes onMessage, while a
 * success passes the token cache and the profile on unchanged.
 */
package com.jaltalor.platform.presenter.login;

import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Completes a login that the H5 login page returned (uid and tokens): fetches the user's profile
 * with the access token and reports the account, or the failure.
 */
public class LoginPresenter {

    private final com.jaltalor.platform.login.account.LoginPresenter accounts;

    /**
     * The view is fixed here and there is no setter, so each view needs its own presenter.
     */
    public LoginPresenter(SubscriptionEnable subscriptions, final LoginView view) {
        accounts = new com.jaltalor.platform.login.account.LoginPresenter(subscriptions,
                new com.jaltalor.platform.login.account.LoginPresenter.LoginView() {
                    @Override
                    public void onLoginSuccess(AccessTokenCache token, UserProfile profile) {
                        view.onLoginSuccess(token, profile);
                    }

                    @Override
                    public void onLoginError(String msg) {
                        view.onLoginFailed(msg);
                    }

                    @Override
                    public void onLoginMessage(String msg) {
                        view.onMessage(msg);
                    }
                });
    }

    /**
     * Only forwards the four values to saveAccount; whatever follows happens inside the account
     * presenter, and its answer arrives through the callback built in the constructor.
     */
    public void login(String uid, String accessToken, String refreshToken, long expiresIn) {
        accounts.saveAccount(uid, accessToken, refreshToken, expiresIn);
    }

    public interface LoginView {
        void onLoginSuccess(AccessTokenCache token, UserProfile profile);

        void onLoginFailed(String msg);

        void onMessage(String msg);
    }
}
