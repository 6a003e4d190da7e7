/*
 * Handles verification-code login: it sends the code, then logs in with it through the same chain
 * of login, token translation and profile query. Its static syncBabyInfo is also called by the
 * other login paths after success. When the special-industry setting is on, that method stores
 * baby info in the user session and posts an event. Instance methods hand their subscriptions to
 * the supplied SubscriptionEnable and report through VerifyCodeLoginCallback.
 */
package com.jaltalor.platform.login.account;

import android.text.TextUtils;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.response.file.EntityResponse;
import com.jaltalor.platform.api.model.response.history.login.LoginResponse;
import com.jaltalor.platform.api.model.response.history.login.AccessTokenResponse;
import com.jaltalor.platform.api.model.response.history.login.VerifyCodeResponse;
import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

public class VerifyCodeLoginHelper {
    private SubscriptionEnable subscriptionEnable;
    private VerifyCodeLoginCallback callback;

    public VerifyCodeLoginHelper(SubscriptionEnable subscriptionEnable, VerifyCodeLoginCallback callback) {
        this.subscriptionEnable = subscriptionEnable;
        this.callback = callback;
    }

    /**
     * Returns at once unless the settings mark a special industry. This request's subscription is
     * never added to any SubscriptionEnable.
     */
    public static void syncBabyInfo(final String uid) {
        if(!SettingsManager.getInstance(AppContextProvider.getApplication()).isSpecialIndustry()){
            return;
        }
        ApiServices.ServiceFactory.getOpenApiCardService().getBabyInfo(uid).subscribeOnMainUI(new CommonObserver<EntityResponse>() {
            @Override
            public void onNext(EntityResponse result) {
                BabyInfo babyInfo = result.getResult().getEntity();
                // A missing entity or an empty identity id posts event 6 and saves nothing.
                // Otherwise the info is saved to the session and event 4 is posted.
                if(babyInfo == null || TextUtils.isEmpty(babyInfo.getIdentityId())){
                    EventBus.getInstance().post(6, new EventMessage(0,null));
                    return;
                }
                UserSession.getInstance().saveBabyInfo(babyInfo);
                EventBus.getInstance().post(4, new EventMessage(0, null));
            }
            @Override
            public void onError(String msg) {}
        });
    }


    public void sendVerifyCode(String phoneNum){
        Subscription s1 = ApiServices.ServiceFactory.getOpenApiChannelService().getVerifyCode(phoneNum)
                .subscribeOnMainUI(new CommonObserver<VerifyCodeResponse>() {
                    @Override
                    public void onNext(VerifyCodeResponse result) {
                        // A response that arrives can still report failure, and then its own
                        // message is shown. A request error always shows the fixed failure text
                        // instead.
                        if (!result.isSuccess()) {
                            callback.onErrorMessage(result.getMessage());
                        } else {
                            callback.onSuccessMessage("验证码发送成功");
                        }
                    }
                    @Override
                    public void onError(String msg) {
                        callback.onErrorMessage("验证码发送失败");
                    }
                });
        subscriptionEnable.addSubscription(s1);
    }

    /**
     * The second argument is sent to loginByVerifyCode as is, without the MD5 step that
     * loginByPassword applies.
     */
    public void loginByVerifyCode2(String phoneNum, String password) {
        final LoginResponse[] loginResultHolder = new LoginResponse[1];
        final AccessTokenResponse[] tokenResultHolder = new AccessTokenResponse[1];
        Subscription s2 = ApiServices.ServiceFactory.getOpenApiChannelService().loginByVerifyCode(phoneNum, password)
                .flatMap(new Func1<LoginResponse, Observable<AccessTokenResponse>>() {
                    @Override
                    public Observable<AccessTokenResponse> call(LoginResponse loginResult) {
                        //转化令牌并拉取用户信息
                        final boolean success = loginResult.isSuccess();
                        // Success is read from isSuccess rather than from a numeric code. A
                        // failure throws ServerException, which ends the chain in onError.
                        if (success) {
                            loginResultHolder[0] = loginResult;
                            return ApiServices.ServiceFactory.getOpenApiChannelService().translateAccessToken(loginResult.getAccessToken(), loginResult.getUid());
                        } else {
                            throw new ServerException(loginResult.getMessage());
                        }
                    }
                }).flatMap(new Func1<AccessTokenResponse, Observable<UserProfile>>() {
                    @Override
                    public Observable<UserProfile> call(AccessTokenResponse tokenResult) {
                        tokenResultHolder[0] = tokenResult;
                        return ApiServices.ServiceFactory.getOpenApiChannelService().queryProfile(tokenResult.getAccessToken());
                    }
                })
                .subscribeOnMainUI(new Observer<UserProfile>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both branches call onFailure; only the source of the message differs,
                        // either the server's error message or the throwable's message.
                        if (e instanceof ServerException) {
                            callback.onFailure(((ServerException) e).getErrorMsg());
                        } else {
                            callback.onFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(UserProfile userProfile) {
                        // Both holders are filled, because onNext only follows successful
                        // completion of both flatMap steps.
                        AccessTokenCache token = buildAccount(tokenResultHolder[0], loginResultHolder[0]);
                        //回调
                        callback.onLoginSuccess(token, userProfile);
                        //同步宝宝信息
                        syncBabyInfo(String.valueOf(userProfile.getId()));
                    }
                });
        subscriptionEnable.addSubscription(s2);
    }

    /**
     * Same construction as in LoginPresenter: the refresh token is a fixed prefix plus the login
     * uid, and the other fields come from the translated token.
     */
    private AccessTokenCache buildAccount(AccessTokenResponse tokenResult, LoginResponse loginResult) {
        AccessTokenCache accessTokenCache = new AccessTokenCache();
        accessTokenCache.setAccessToken(tokenResult.getAccessToken());
        accessTokenCache.setRefreshToken("______" + loginResult.getUid());
        accessTokenCache.setExpiresIn(tokenResult.getExpiresIn());
        accessTokenCache.setExpiresInSeconds(accessTokenCache.getExpiresIn());
        accessTokenCache.setScope(tokenResult.getScope());
        accessTokenCache.setUid(tokenResult.getUid());
        accessTokenCache.setLoginTime(System.currentTimeMillis());
        return accessTokenCache;
    }

    /**
     * onErrorMessage and onSuccessMessage report on sending the code; onLoginSuccess and onFailure
     * report on the login itself.
     */
    public interface VerifyCodeLoginCallback {
        void onErrorMessage(String msg);

        void onLoginSuccess(AccessTokenCache token, UserProfile profile);

        void onFailure(String msg);

        void onSuccessMessage(String msg);
    }
}
