/*
 * Drives a payment web page inside WebViewActivity and decides when the purchase is done by
 * polling a purchase status. onCreate reads PayParams from the activity, registers a JavaScript
 * bridge named app and picks a PayChecker by payType. The checker polls only while the activity is
 * resumed: onStart and the verify-pay URL start it, onResume and onPause toggle it, and onDestroy
 * drops subscriptions and pending checks. A confirmed purchase posts an event, shows a toast and
 * finishes with RESULT_OK; when retries run out, the activity just finishes.
 */
package com.jaltalor.platform.pay;

import android.app.Activity;
import android.os.Handler;
import android.util.LongSparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

public class PayWebController extends WebViewActivity.Controller {
    private PayParams params;
    private PayChecker checker;
    private SimpleSubscriptionEnable subscriptions;
    /**
     * Success path: the message carries payType followed by resultKey, for example
     * confirmPayAlbum_ plus the key. The activity then closes with RESULT_OK.
     */
    private Runnable successAction = new Runnable() {
        @Override
        public void run() {
            EventBus.getInstance().post(7, new RxMessage(0, params.payType + params.resultKey));
            ToastUtils.showToast("购买成功！");
            PayWebController.this.activity.setResult(Activity.RESULT_OK);
            PayWebController.this.activity.finish();
        }
    };
    /**
     * Failure path: closes the page without setting a result.
     */
    private Runnable closeAction = new Runnable() {
        @Override
        public void run() {
            PayWebController.this.activity.finish();
        }
    };

    /**
     * Maps the three known payType strings to checkers; any other string falls back to
     * DefaultPayChecker. All checkers receive the same successAction and closeAction, which the
     * field initialisers create before onCreate runs.
     */
    private PayChecker createChecker() {
        int type = -1;
        switch (params.payType) {
            case "confirmPayAlbum_":
                type = 0;
                break;
            case "confirmPayTrack_":
                type = 1;
                break;
            case "confirmPayVIP_":
                type = 2;
                break;
        }
        switch (type) {
            case 0:
                return new AlbumPayChecker(successAction, closeAction);
            case 1:
                return new TrackPayChecker(successAction, closeAction);
            case 2:
                return new VipPayChecker(successAction, closeAction);
            default:
                return new DefaultPayChecker(successAction, closeAction);
        }
    }

    @Override
    public void onCreate(WebViewActivity activity, WebView webView) {
        super.onCreate(activity, webView);

        // Page scripts use the name app to call PayJsBridge methods.
        webView.addJavascriptInterface(new PayJsBridge(), "app");
        subscriptions = new SimpleSubscriptionEnable();
        // params must be read before createChecker, which switches on params.payType.
        params = activity.getExtraParams(PayParams.class);
        checker = createChecker();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions are removed first so in-flight status requests stop. cancel then clears
        // started and pending delayed checks, so a late result is ignored.
        subscriptions.removeSubscription();
        checker.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start resets the retry budget to one, so returning to the page triggers one more
        // check unless a purchase was already confirmed.
        if (!checker.paid) {
            checker.start(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts polling for a started round with checks left. After a pause, the next
        // scheduling step returns without rescheduling.
        checker.setResumed(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        checker.setResumed(false);
    }

    @Override
    public void loadUrl() {
        // The page is opened with a POST whose body is postData encoded in the platform default
        // charset.
        webView.postUrl(url, params.postData.getBytes());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Reaching the verify-pay page starts one status check and returns true, so the WebView
        // does not load that page; other URLs go to the base controller.
        if ("http://api.ximalaya.com/ximalayaos-home-h5-view-project/cashierDesk/pay#/verify-pay".equalsIgnoreCase(url)) {
            checker.start(1);
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Values handed over in the activity extras: the POST body, the pay type string that selects
     * the checker, the item id to query and a key appended to the success event.
     */
    public static class PayParams {
        public String postData;
        public String payType;
        public String itemId;
        public String resultKey;

        public PayParams(String postData, String payType, String itemId, String resultKey) {
            this.postData = postData;
            this.payType = payType;
            this.itemId = itemId;
            this.resultKey = resultKey;
        }
    }

    /**
     * Used for unknown pay types. Its check reports nothing, so onResult is never called and
     * polling never runs either action.
     */
    public static class DefaultPayChecker extends PayChecker {

        public DefaultPayChecker(Runnable successAction, Runnable failAction) {
            super(successAction, failAction);
        }

        @Override
        public void check() {
        }
    }

    public class AlbumPayChecker extends PayChecker {

        public AlbumPayChecker(Runnable successAction, Runnable failAction) {
            super(successAction, failAction);
        }

        /**
         * Any presenter error counts as not bought, and the returned price is not used.
         */
        @Override
        public void check() {
            PurchaseStatusPresenter presenter = new PurchaseStatusPresenter(subscriptions, new PurchaseStatusPresenter.PurchaseStatusCallback() {
                @Override
                public void onStatus(boolean isBought, String price) {
                    onResult(isBought);
                }

                @Override
                public void onError(String msg) {
                    onResult(false);
                }
            });
            presenter.checkAlbumBought(params.itemId);
        }
    }

    public class TrackPayChecker extends PayChecker {

        public TrackPayChecker(Runnable successAction, Runnable failAction) {
            super(successAction, failAction);
        }

        @Override
        public void check() {
            Subscription subscription = PurchaseStatusPresenter.getTracksBoughtStatus(params.itemId)
                    .subscribeOnMainUI(new CommonObserver<LongSparseArray<Boolean>>() {
                        @Override
                        public void onNext(LongSparseArray<Boolean> statusArray) {
                            // Only the first entry decides the result; an empty result counts as
                            // not bought.
                            boolean bought = statusArray.size() > 0 && statusArray.valueAt(0);
                            onResult(bought);
                        }

                        @Override
                        public void onError(String msg) {
                            onResult(false);
                        }

                    });
            subscriptions.addSubscription(subscription);
        }
    }

    public class VipPayChecker extends PayChecker {
        /**
         * Profile snapshot taken when the checker is built in onCreate, before payment; each
         * freshly queried profile is compared with it.
         */
        private UserProfile userProfile;

        public VipPayChecker(Runnable successAction, Runnable failAction) {
            super(successAction, failAction);
            userProfile = UserSession.getInstance().getProfile();
        }

        @Override
        public void check() {
            // Fetches an access token and chains the profile query on it, so a failure in either
            // step reaches onError and counts as not bought.
            Subscription subscription = AccountService.AccountServiceHolder.getInstance()
                    .fetchAccessToken(true)
                    .flatMap(new Func1<String, Observable<UserProfile>>() {
                        @Override
                        public Observable<UserProfile> call(String accessToken) {
                            return ApiServices.ServiceFactory.getOpenApiChannelService().queryProfile(accessToken);
                        }
                    })
                    .subscribeOnMainUI(new CommonObserver<UserProfile>() {
                        @Override
                        public void onNext(UserProfile profile) {
                            // Any change of the VIP state since the page was opened counts as a purchase
                            if (userProfile == null
                                    || userProfile.isVip() != profile.isVip()
                                    || userProfile.getVipExpiredAt() != profile.getVipExpiredAt())
                                onResult(true);
                            else
                                onResult(false);
                        }

                        @Override
                        public void onError(String msg) {
                            onResult(false);
                        }

                    });
            subscriptions.addSubscription(subscription);
        }
    }

    /**
     * Polls the purchase state while the page is resumed, at most once every two seconds.
     */
    public static abstract class PayChecker {
        protected Runnable successCallback;
        protected Runnable failCallback;
        /**
         * Set by start and cleared by cancel; results that arrive while it is false are dropped.
         */
        protected boolean started = false;
        /**
         * Bound to the looper of the thread that builds the checker, which is where the delayed
         * checks then run.
         */
        private Handler handler = new Handler();
        private boolean resumed = false;
        /**
         * Zero until the first check, so the first callResult of a checker always checks
         * immediately.
         */
        private long lastCheckTime;
        /**
         * Checks remaining in the current round; it is decremented just before each check runs.
         */
        private int retryCount;
        /**
         * Set once a check confirms the purchase; the controller reads it so polling is not
         * restarted.
         */
        private boolean paid = false;

        public PayChecker(Runnable successAction, Runnable failAction) {
            successCallback = successAction;
            failCallback = failAction;
        }

        /**
         * Runs a check at once if more than 2000 ms have passed since the last one, otherwise
         * schedules it for the remainder; for example, 500 ms after a check it waits 1500 ms.
         * While paused it returns without scheduling, and setResumed restarts it.
         */
        private void callResult() {
            if (!resumed) return;
            long checkTime = System.currentTimeMillis() - lastCheckTime;
            Logger.logDebugAll("PayClient", "callResult()", retryCount, checkTime);
            if (checkTime > 2000) {
                lastCheckTime = System.currentTimeMillis();
                retryCount--;
                check();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastCheckTime = System.currentTimeMillis();
                        retryCount--;
                        check();
                    }
                }, 2000 - checkTime);
            }
        }

        public void cancel() {
            started = false;
            resumed = false;
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * start(n) allows n checks in total: with n = 1, the first failed result finds retryCount
         * at 0 and runs the fail action.
         */
        public void start(int retry) {
            retryCount = retry;
            started = true;
            callResult();
        }

        /**
         * Every positive result runs the success action. A failure with checks left leads to
         * another callResult; otherwise the fail action runs.
         */
        protected void onResult(boolean paySuccess) {
            if (!started) return;

            if (paySuccess) {
                paid = true;
                successCallback.run();
                return;
            }
            if (retryCount <= 0) {
                failCallback.run();
                return;
            }
            callResult();
        }

        public void setResumed(boolean resume) {
            resumed = resume;
            Logger.logDebugAll("PayClient", "setResume()", resume, started, retryCount);
            // Restarts polling only for a started round with checks left, so resuming after the
            // budget is spent or after cancel does nothing.
            if (resumed && started && retryCount > 0) callResult();
        }

        public abstract void check();
    }

    /**
     * Page JavaScript calls these methods through the name app. Closing the verification page
     * finishes the activity without setting a result.
     */
    public class PayJsBridge {
        @JavascriptInterface
        public void closePaymentVerifyPage() {
            PayWebController.this.activity.finish();
        }

    }
}
