/*
 * Logs a user in by phone number and password through three chained network calls: account login,
 * token translation, then profile query. The results of the first two steps are kept in
 * one-element arrays, so the final observer can build the cached token once the profile arrives. A
 * second entry point skips the login steps when a token is already known and only fetches the
 * profile. Each subscription is handed to the supplied SubscriptionEnable, and results are
 * reported through LoginView.
 */
package com.jaltalor.platform.login.account;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.model.response.history.login.LoginResponse;
import com.jaltalor.platform.api.model.response.history.login.AccessTokenResponse;
import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.math.BigInteger;

public class LoginPresenter {
    private SubscriptionEnable subscriptionEnable;
    private LoginView callback;

    public LoginPresenter(SubscriptionEnable hideEnable, LoginView callback) {
        subscriptionEnable = hideEnable;
        this.callback = callback;
    }

    public void loginByPassword(String phoneNum, String password) {
        // Anonymous classes can capture only final variables, so these single-slot arrays carry
        // the login and token responses forward to onNext.
        final LoginResponse[] loginResultHolder = new LoginResponse[1];
        final AccessTokenResponse[] tokenResultHolder = new AccessTokenResponse[1];
        Subscription subscription = ApiServices.ServiceFactory.getOpenApiChannelService().loginByAccount(phoneNum, md5Hex(password))
                .flatMap(new Func1<LoginResponse, Observable<AccessTokenResponse>>() {
                    @Override
                    public Observable<AccessTokenResponse> call(LoginResponse loginResult) {
                        //转化令牌并拉取用户信息
                        final int code = loginResult.getCode();
                        // Only code 0 counts as success. Any other code is thrown as a
                        // ServerException, which skips the remaining steps and reaches onError
                        // with the server's message.
                        if (code == 0) {
                            loginResultHolder[0] = loginResult;
                            // The login response's token and uid are exchanged for a translated
                            // access token, and only that token is used to fetch the profile.
                            return ApiServices.ServiceFactory.getOpenApiChannelService().translateAccessToken(loginResult.getAccessToken(), loginResult.getUid());
                        } else {
                            throw new ServerException(loginResult.getMessage());
                        }
                    }
                }).flatMap(new Func1<AccessTokenResponse, Observable<UserProfile>>() {
                    @Override
                    public Observable<UserProfile> call(AccessTokenResponse tokenResult) {
                        // Stored before the profile call, so onNext can read the expiry, scope and
                        // uid from it later.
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
                        // Server rejections go to onLoginError with their message; network and
                        // other failures go to onLoginMessage instead.
                        if (e instanceof ServerException) {
                            callback.onLoginError(((ServerException) e).getErrorMsg());
                        } else {
                            callback.onLoginMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(UserProfile userProfile) {
                        // Both holders are filled by this point, because onNext runs only after
                        // both flatMap steps have succeeded.
                        AccessTokenCache token = buildAccount(tokenResultHolder[0], loginResultHolder[0]);
                        //回调
                        callback.onLoginSuccess(token, userProfile);
                        // Runs after the success callback. The baby-info sync is a separate
                        // request, and its outcome is not reported to the LoginView.
                        VerifyCodeLoginHelper.syncBabyInfo(String.valueOf(userProfile.getId()));
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * 转化为MD5十六进制字符串
     */
    private String md5Hex(String value) { // 该加密函数不可逆
        // Hashes the string's bytes in the platform default charset and prints the 16-byte digest
        // as 32 lowercase hex digits. %032x restores leading zeros that BigInteger drops: a digest
        // starting with byte 0x0f still yields a string starting with "0f".
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(value.getBytes());
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            // Any exception yields null, and that null is what loginByPassword sends as the
            // password.
            return null;
        }
    }

    /**
     * Access token, expiry, scope and uid come from the translated token. The refresh token is a
     * fixed prefix followed by the login response's uid, and the login time is the current time in
     * milliseconds.
     */
    private AccessTokenCache buildAccount(AccessTokenResponse tokenResult, LoginResponse loginResult) {
        AccessTokenCache accessTokenCache = new AccessTokenCache();
        accessTokenCache.setAccessToken(tokenResult.getAccessToken());
        accessTokenCache.setRefreshToken("______" + loginResult.getUid());
        accessTokenCache.setExpiresIn(tokenResult.getExpiresIn());
        // Both expiry fields receive the same value.
        accessTokenCache.setExpiresInSeconds(accessTokenCache.getExpiresIn());
        accessTokenCache.setScope(tokenResult.getScope());
        accessTokenCache.setUid(tokenResult.getUid());
        accessTokenCache.setLoginTime(System.currentTimeMillis());
        return accessTokenCache;
    }

    /**
     * Used when a token is already in hand: only the profile is queried, and the cache is filled
     * from the arguments rather than from a response. A null callback or subscriptionEnable is
     * tolerated here, unlike in loginByPassword.
     */
    public void saveAccount(final String uid, final String accessToken, final String refreshToken, final long expiresIn) {
        Subscription subscription = ApiServices.ServiceFactory.getOpenApiChannelService().queryProfile(accessToken)
                .subscribeOnMainUI(new CommonObserver<UserProfile>() {
                    @Override
                    public void onNext(UserProfile result) {
                        AccessTokenCache token = new AccessTokenCache();
                        token.setAccessToken(accessToken);
                        token.setRefreshToken(refreshToken);
                        token.setExpiresIn(expiresIn);
                        token.setExpiresInSeconds(token.getExpiresIn());
                        token.setUid(uid);
                        token.setLoginTime(System.currentTimeMillis());
                        //回调
                        if (callback != null) {
                            callback.onLoginSuccess(token, result);
                        }
                        VerifyCodeLoginHelper.syncBabyInfo(String.valueOf(result.getId()));
                    }

                    @Override
                    public void onError(String msg) {
                        if (callback != null) {
                            callback.onLoginError(msg);
                        }
                    }
                });
        if(subscriptionEnable!=null) {
            subscriptionEnable.addSubscription(subscription);
        }
    }

    /**
     * In password login, onLoginError carries server rejections and onLoginMessage carries every
     * other failure.
     */
    public interface LoginView {
        void onLoginSuccess(AccessTokenCache token, UserProfile profile);
        void onLoginError(String msg);
        void onLoginMessage(String msg);
    }
}
