/*
 * Logs in by handing off to another installed app. It fetches an app key, secret, redirect URI and
 * sign from the server, launches that app's login activity for a result, and turns the returned
 * extras into a token cache. The profile is then queried with the new token before success is
 * reported. The host must forward onActivityResult here, and the launch goes through LoginCallback
 * so the callback's owner receives the result.
 */
package com.jaltalor.platform.login.oauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.model.response.history.login.QuickLoginParams;
import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.login.account.VerifyCodeLoginHelper;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class AppLoginHelper {
    private SubscriptionEnable subscriptionEnable;
    private LoginCallback callback;
    private Context context;

    public AppLoginHelper(Context context,LoginCallback callback, SubscriptionEnable subscriptionEnable) {
        this.context = context;
        this.callback = callback;
        this.subscriptionEnable = subscriptionEnable;
    }

    public void startQuickLogin(){
        // The launch is attempted only after the server parameters arrive. If it cannot start, a
        // message asks the user to install the app.
        Subscription subscribe = ApiServices.ServiceFactory.getOpenApiChannelService().quickLoginParams().subscribeOnMainUI(new CommonObserver<QuickLoginParams>() {
            @Override
            public void onNext(QuickLoginParams quickLoginResult) {
                LoginParams loginParams = new LoginParams(context, quickLoginResult.getAppKey(), quickLoginResult.getAppSecret(), quickLoginResult.getRedirectUri(), quickLoginResult.getSign());
                // Always requests response type token with quick login off.
                boolean ret = launchAppLogin(loginParams, "token", false);
                if (!ret){
                    callback.onLoginMessage("未检测到喜马拉雅App，请先安装！");
                }
            }
            @Override
            public void onError(String msg) {
                callback.onLoginError("获取状态失败，请稍后再试！");
            }
        });
        subscriptionEnable.addSubscription(subscribe);
    }

    /**
     * Returns true only when the intent resolves, the installed package's version code is at least
     * 118, and starting it does not throw. In every other case it returns false and nothing is
     * launched.
     */
    private boolean launchAppLogin(LoginParams loginParams, String responseType, boolean fastLogin) {
        Intent loginIntent;

        loginIntent = new Intent();
        loginIntent.setClassName("com.ximalaya.ting.android", "com.ximalaya.ting.android.activity.account.LoginActivity");
        loginIntent.putExtra("login_from_oauth_sdk", true);
        loginIntent.putExtra("is_quick_login", fastLogin);

        // A null or empty response type falls back to token.
        if (!TextUtils.isEmpty(responseType)) {
            loginParams.setResponseType(responseType);
        } else {
            loginParams.setResponseType("token");
        }
        // The version and response type are set before toBundle, so both end up in the intent
        // extras.
        loginParams.setVersion("2");
        loginIntent.putExtras(loginParams.toBundle());
        boolean intentAvailable = PackageUtils.isIntentAvailable(context, loginIntent);
        if (intentAvailable) {
            int versionCode = PackageUtils.getVersionCode(context, "com.ximalaya.ting.android");
            if (versionCode >= 118) {
                try {
                    // 4096 is the request code that onActivityResult checks to recognise this
                    // result.
                    callback.startActivityForResult(loginIntent, 4096);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored, so a host can forward all of its
        // results here.
        if (requestCode == 4096) {
            // Any result code other than OK, including a cancel, is reported as a cancelled login.
            if (resultCode == Activity.RESULT_OK) {
                AccessTokenCache token = new AccessTokenCache();
                token.setAccessToken(data.getStringExtra("access_token"));
                token.setRefreshToken(data.getStringExtra("refresh_token"));
                token.setUid(data.getStringExtra("uid"));
                token.setDeviceId(data.getStringExtra("device_id"));
                token.setScope(data.getStringExtra("scope"));
                // expires_in arrives as a string and is parsed here, with 7200 passed as the
                // default value.
                token.setExpiresIn(DensityUtils.parseOrDefault(data.getStringExtra("expires_in"), 7200));
                token.setExpiresInSeconds(token.getExpiresIn());
                // The login time is stamped locally, at the moment the result is received.
                token.setLoginTime(System.currentTimeMillis());
                //获取用户信息
                fetchProfile(token);
            } else {
                callback.onLoginError("登录已取消");
            }
        }
    }

    /**
     * Success is reported only after the profile query succeeds; if the query fails, an error is
     * reported and the token is not passed on. Baby info is synced with the token's uid, not with
     * the profile id used by the other login paths.
     */
    private void fetchProfile(final AccessTokenCache token) {
        Subscription subscribe = ApiServices.ServiceFactory.getOpenApiChannelService().queryProfile(token.getAccessToken())
                .subscribeOnMainUI(new CommonObserver<UserProfile>() {
                    @Override
                    public void onNext(UserProfile result) {
                        callback.onLoginSuccess(token, result);
                        VerifyCodeLoginHelper.syncBabyInfo(token.getUid());
                    }
                    @Override
                    public void onError(String msg) {
                        callback.onLoginError("用户信息拉取失败！");
                    }
                });
        subscriptionEnable.addSubscription(subscribe);
    }

    /**
     * startActivityForResult goes through the callback, so the activity that implements it
     * receives the result.
     */
    public interface LoginCallback {
        void onLoginError(String msg);
        void onLoginSuccess(AccessTokenCache token, UserProfile profile);
        void onLoginMessage(String msg);
        void startActivityForResult(Intent intent, int reqLogin);
    }
}
