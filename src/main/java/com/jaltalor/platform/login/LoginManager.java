/*
 * Runs the web login. startLogin asks the login API for a login page address tied to a custom
 * redirect URI, then opens that page in WebViewActivity with H5LoginCallback attached. When the
 * page navigates to the redirect URI, the callback reads the tokens, user id and expiry from its
 * query and hands them to LoginPresenter. On onLoginSuccess the callback stores the token and
 * profile in UserSession, posts a login event and closes the page. The manager keeps no state and
 * is a lazily created singleton.
 */
package com.jaltalor.platform.login;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.model.response.history.login.LoginToken;
import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.login.account.LoginPresenter;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * 登录入口
 */
public class LoginManager {

    public static LoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LoginManager() {
    }

    /**
     * Returns silently for a null activity, because the activity is needed to open the login page.
     */
    public void startLogin(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The redirect URI passed here must match the prefix that shouldOverrideUrlLoading checks,
        // or the login result is never caught. The second argument is a comma-separated list of
        // login channels.
        ApiServices.ServiceFactory.getOpenApiChannelService().loginByH5("ximalayaos://com.jaltalor.platform/h5login", "weixin,qq,weibo")
                .subscribeOnMainUI(new CommonObserver<LoginToken>() {
                    @Override
                    public void onNext(LoginToken loginToken) {
                        // Opens the returned URL with an empty title and a null fourth argument,
                        // passing the callback class rather than an instance.
                        WebViewActivity.start(activity, loginToken.getUrl(), "", null, LoginManager.H5LoginCallback.class);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    /**
     * Acts as both the LoginView and the SubscriptionEnable for its LoginPresenter, so presenter
     * results come back to this object.
     */
    public static class H5LoginCallback extends WebViewActivity.WebViewCallback implements LoginPresenter.LoginView, SubscriptionEnable {

        private WebViewActivity activity;
        private LoginPresenter loginPresenter;

        @Override
        public void init(WebViewActivity activity, WebView webView) {
            super.init(activity, webView);
            this.activity = activity;
            // activity must be set here before any login result arrives, because onLoginSuccess
            // finishes it.
            this.loginPresenter = new LoginPresenter(this, this);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Handles only non-empty URLs that start with the redirect URI; every other URL goes
            // to the default handling.
            if (!TextUtils.isEmpty(url) && url.startsWith("ximalayaos://com.jaltalor.platform/h5login")) {
                Uri uri = Uri.parse(url);
                String accessToken = uri.getQueryParameter("ximalayaAccessToken");
                String thirdUid = uri.getQueryParameter("ximalayaUid");
                String refreshToken = uri.getQueryParameter("ximalayaRefreshToken");
                String expiresIn = uri.getQueryParameter("ximalayaExpiresIn");
                // Uri.getQueryParameter gives null for a parameter missing from the URL; expiresIn
                // is converted with DensityUtils.parseLong before saving.
                loginPresenter.saveAccount(thirdUid, accessToken, refreshToken, DensityUtils.parseLong(expiresIn));
                // Returning true reports the redirect as handled, so it is not passed on to the
                // default URL handling.
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void addSubscription(Subscription subscription) {

        }

        @Override
        public void onLoginMessage(String msg) {

        }

        @Override
        public void onLoginSuccess(AccessTokenCache cache, UserProfile userProfile) {
            UserSession.getInstance().saveToken(cache);
            UserSession.getInstance().saveProfile(userProfile);
            // Event code 1 with no payload announces the login to EventBus subscribers, and
            // listeners must use the same code.
            EventBus.getInstance().post(1, new EventMessage(1, null));
            ToastUtils.show("登录成功");
            // Finishes the page only after the token and profile are saved and the event is
            // posted.
            activity.finish();
        }

        @Override
        public void onLoginError(String msg) {
            // Shows a fixed message and does not finish the page.
            ToastUtils.show("登录失败");
        }
    }

    /**
     * INSTANCE is created when getInstance first touches this holder class, and JVM class
     * initialization makes that creation happen once.
     */
    public static class InstanceHolder {
        private static LoginManager INSTANCE = new LoginManager();
    }
}
