/*
 * Asks the channel service whether this app may run, sending its app key and package name, and
 * reports the answer to a ValidationView. The validated flag mirrors the outcome of the most
 * recent response or error. Each call to validate issues a new request and registers its
 * subscription with the supplied SubscriptionEnable.
 */
package com.jaltalor.platform.presenter;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.content.SuccessResponse;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.SslUtil;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.HashMap;
import java.util.Map;

public class ValidationPresenter {

    /**
     * False until a successful response arrives; reset to false on a rejected response or a
     * transport error.
     */
    private boolean validated = false;
    private ValidationView view;
    private SubscriptionEnable subscriptions;

    public ValidationPresenter(SubscriptionEnable subscriptions, ValidationView view) {
        this.view = view;
        this.subscriptions = subscriptions;
    }

    /**
     * 检验应用权限
     */
    public void validate() {
        //参数
        Map<String, String> config = new HashMap<>();
        // Both values come from the shared AppConfig for the application context, not from the
        // caller.
        config.put("appKey", AppConfig.getInstance(AppContextProvider.getContext()).getAppKey());
        config.put("packageName", AppConfig.getInstance(AppContextProvider.getContext()).getPackageName());

        // The parameters are serialised to JSON and then passed through SslUtil before
        // they are sent.
        String validParam = GsonHelper.toJson2(config);
        // The serialised parameters are written to the hook log before being sent.
        Logger.logHook("validParam", validParam);

        Subscription subscription = ApiServices.ServiceFactory.getChannelService()
                .validateState(SslUtil.applyStrategy(validParam))
                .subscribeOnMainUI(new CommonObserver<SuccessResponse>() {

                    @Override
                    public void onNext(SuccessResponse response) {
                        if (!response.isSuccess()) {
                            validated = false;
                            // A rejection carries the server message to the view, while a
                            // transport error passes null, so null marks the error case.
                            view.onValidationFailed(response.getMsg());
                            return;
                        }
                        validated = true;
                        view.onValidated();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        validated = false;
                        view.onValidationFailed(null);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public interface ValidationView {

        void onValidationFailed(String message);

        void onValidated();
    }
}
