/*
 * Starts H5 checkout for an album, a VIP package or a single track. Each public method follows the
 * same path: obtain credentials, ask the sub-service for a payment page, then either report
 * failure or open WebViewActivity on that page with PayWebController and report success. The three
 * differ in the product code passed to payByH5 (2 album, 3 VIP, 1 track), the id sent, and the
 * PayParams prefix and extra value. The resulting subscription is attached to the given
 * SubscriptionEnable, or to the activity when it implements that interface.
 */
package com.jaltalor.platform.pay;

import android.app.Activity;

import com.jaltalor.network.ParamsInterceptor;
import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.AuthCredentials;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

/**
 * 支付导航工具
 */

public class PayNavigator {

    /**
     * True when SettingsManager reports no logged-in user; passed as the last payByH5 argument in
     * every request.
     */
    private static boolean needsLogin() {
        return !SettingsManager.getInstance(AppContextProvider.getContext()).isLoggedIn();
    }

    /**
     * albumId is both the id sent for purchase and the extra value given to PayParams.
     */
    public static void payAlbum(final String albumId, final Activity activity, final int payType, final SubscriptionEnable subscriptions, final PayResultCallback callback) {
        // The credentials pick the request. With a refresh token, payByH5 gets a second argument
        // of 3, no channel id and no access token. Without one, it gets 1 and a channel id built
        // from UserSession.
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<ParamsInterceptor.ParamsPayload>>() {
                    @Override
                    public Observable<ParamsInterceptor.ParamsPayload> call(AuthCredentials credentials) {
                        if (null != credentials.refreshToken) {
                            return ApiServices.ServiceFactory.getOpenApiSubService()
                                    .payByH5(null, 3, null, credentials.refreshToken, credentials.openId, 2, albumId,
                                            "http://pay.vendor.example/home-h5-view-project/cashierDesk/pay#/verify-pay",
                                            "http://error.vendor.example/platform",
                                            needsLogin());
                        }
                        // Reached only when credentials.refreshToken is null, so that argument is
                        // null in the call below. The first occurrence of the underscore literal
                        // is removed from the session's refresh token, and the result is appended
                        // after the access token: access "A" and refresh "x______y" give
                        // "1&_token=A&xy". A refresh token without the literal is used unchanged.
                        String cache = UserSession.getInstance().getToken().getRefreshToken().replaceFirst("______", "");
                        String chanId = String.format("1&_token=%s&%s", UserSession.getAccessToken(), cache);

                        return ApiServices.ServiceFactory.getOpenApiSubService()
                                .payByH5(chanId, 1, credentials.accessToken, credentials.refreshToken, credentials.openId, 2, albumId,
                                        "http://pay.vendor.example/home-h5-view-project/cashierDesk/pay#/verify-pay",
                                        "http://error.vendor.example/platform",
                                        needsLogin());
                    }
                }).subscribeOnMainUI(new CommonObserver<ParamsInterceptor.ParamsPayload>() {
                    @Override
                    public void onNext(ParamsInterceptor.ParamsPayload paramsPayload) {
                        // 返回错误地址时视为支付失败
                        if("http://error.vendor.example/platform".equalsIgnoreCase(paramsPayload.url)) {
                            callback.onFailure();
                            return;
                        }
                        PayWebController.PayParams params = new PayWebController.PayParams(paramsPayload.params, "confirmPayAlbum_", albumId, albumId);
                        WebViewActivity.start(activity, paramsPayload.url, "支付", params, PayWebController.class);
                        // Success here means the payment page was launched; no payment outcome is
                        // known yet.
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        callback.onFailure();
                    }
                });
        // When neither subscriptions nor a SubscriptionEnable activity is supplied, no owner holds
        // the subscription.
        if (subscriptions != null) {
            subscriptions.addSubscription(subscription);
        } else if (activity instanceof SubscriptionEnable) {
            ((SubscriptionEnable) activity).addSubscription(subscription);
        }
    }

    /**
     * Same flow as payAlbum but with product code 3 and vipId. PayParams gets the "confirmPayVIP_"
     * prefix and an empty extra value.
     */
    public static void payVip(final String vipId, final Activity activity, final int payType, final SubscriptionEnable subscriptions, final PayResultCallback callback) {
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<ParamsInterceptor.ParamsPayload>>() {
                    @Override
                    public Observable<ParamsInterceptor.ParamsPayload> call(AuthCredentials credentials) {
                        if (null != credentials.refreshToken) {
                            return ApiServices.ServiceFactory.getOpenApiSubService()
                                    .payByH5(null, 3, null, credentials.refreshToken, credentials.openId, 3, vipId,
                                            "http://pay.vendor.example/home-h5-view-project/cashierDesk/pay#/verify-pay",
                                            "http://error.vendor.example/platform",
                                            needsLogin());
                        }
                        // Same token handling as in payAlbum; this branch runs only when there is
                        // no refresh token.
                        String cache = UserSession.getInstance().getToken().getRefreshToken().replaceFirst("______", "");
                        String chanId = String.format("1&_token=%s&%s", UserSession.getAccessToken(), cache);

                        return ApiServices.ServiceFactory.getOpenApiSubService()
                                .payByH5(chanId, 1, credentials.accessToken, credentials.refreshToken, credentials.openId, 3, vipId,
                                        "http://pay.vendor.example/home-h5-view-project/cashierDesk/pay#/verify-pay",
                                        "http://error.vendor.example/platform",
                                        needsLogin());
                    }
                }).subscribeOnMainUI(new CommonObserver<ParamsInterceptor.ParamsPayload>() {
                    @Override
                    public void onNext(ParamsInterceptor.ParamsPayload paramsPayload) {
                        // A url matching the error redirect, ignoring case, reports failure and
                        // opens nothing.
                        if("http://error.vendor.example/platform".equalsIgnoreCase(paramsPayload.url)) {
                            callback.onFailure();
                            return;
                        }
                        PayWebController.PayParams params = new PayWebController.PayParams(paramsPayload.params, "confirmPayVIP_", vipId, "");
                        WebViewActivity.start(activity, paramsPayload.url, "支付", params, PayWebController.class);
                        // Called as soon as the page is started, before any payment result.
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The error message is discarded; the caller learns only that the checkout
                        // failed.
                        callback.onFailure();
                    }
                });
        if (subscriptions != null) {
            subscriptions.addSubscription(subscription);
        } else if (activity instanceof SubscriptionEnable) {
            ((SubscriptionEnable) activity).addSubscription(subscription);
        }
    }

    /**
     * Track purchase uses product code 1 and sends trackId. albumId is not sent to the server and
     * only reaches PayParams.
     */
    public static void payTrack(final String albumId, final String trackId, final Activity activity, final int payType, final SubscriptionEnable subscriptions, final PayResultCallback callback) {
        Subscription subscription = AccountService.AccountServiceHolder.getInstance().requireCredentials()
                .flatMap(new Func1<AuthCredentials, Observable<ParamsInterceptor.ParamsPayload>>() {
                    @Override
                    public Observable<ParamsInterceptor.ParamsPayload> call(AuthCredentials credentials) {
                        if (null != credentials.refreshToken) {
                            return ApiServices.ServiceFactory.getOpenApiSubService()
                                    .payByH5(null, 3, null, credentials.refreshToken, credentials.openId, 1, trackId,
                                            "http://pay.vendor.example/home-h5-view-project/cashierDesk/pay#/verify-pay",
                                            "http://error.vendor.example/platform",
                                            needsLogin());
                        }
                        // Same token handling as in payAlbum; this branch runs only when there is
                        // no refresh token.
                        String cache = UserSession.getInstance().getToken().getRefreshToken().replaceFirst("______", "");
                        String chanId = String.format("1&_token=%s&%s", UserSession.getAccessToken(), cache);

                        return ApiServices.ServiceFactory.getOpenApiSubService()
                                .payByH5(chanId, 1, credentials.accessToken, credentials.refreshToken, credentials.openId, 1, trackId,
                                        "http://pay.vendor.example/home-h5-view-project/cashierDesk/pay#/verify-pay",
                                        "http://error.vendor.example/platform",
                                        needsLogin());
                    }
                }).subscribeOnMainUI(new CommonObserver<ParamsInterceptor.ParamsPayload>() {
                    @Override
                    public void onNext(ParamsInterceptor.ParamsPayload paramsPayload) {
                        if("http://error.vendor.example/platform".equalsIgnoreCase(paramsPayload.url)) {
                            callback.onFailure();
                            return;
                        }
                        // The extra value here is the track's album id, where the album flow
                        // repeats its own id and the VIP flow passes an empty string.
                        PayWebController.PayParams params = new PayWebController.PayParams(paramsPayload.params, "confirmPayTrack_", trackId, albumId);
                        WebViewActivity.start(activity, paramsPayload.url, "支付", params, PayWebController.class);
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The error message is discarded; the caller learns only that the checkout
                        // failed.
                        callback.onFailure();
                    }
                });
        if (subscriptions != null) {
            subscriptions.addSubscription(subscription);
        } else if (activity instanceof SubscriptionEnable) {
            ((SubscriptionEnable) activity).addSubscription(subscription);
        }
    }

    /**
     * onFailure carries no reason, and onSuccess only confirms that the checkout page was opened.
     */
    public interface PayResultCallback {
        void onSuccess();
        void onFailure();
    }
}
