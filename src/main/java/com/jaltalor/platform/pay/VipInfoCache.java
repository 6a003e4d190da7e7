/*
 * Loads the membership product list and keeps it in a static field shared by later callers in the
 * same process. When a list is cached, the callback runs synchronously inside loadVipInfo.
 * Otherwise a request keyed by the app key, installation id and serial from AppConfig is sent, and
 * the answer arrives on the main thread. Only a non-empty list is cached, so failures and empty
 * answers lead to a new request next time. Two calls made before the first answer both send
 * requests, and each later successful answer replaces the cache.
 */
package com.jaltalor.platform.pay;

import android.app.Application;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.purchase.MembershipResponse;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DeviceIdentity;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class VipInfoCache {
    /**
     * Null until a successful non-empty response arrives; this class never clears it.
     */
    private static List<MembershipResponse.MembershipProduct> vipCache;

    public static void loadVipInfo(SubscriptionEnable enable, final VipInfoCallback callback) {
        // Read once into a local, so the null check and the callback see the same list.
        List<MembershipResponse.MembershipProduct> products = vipCache;
        if (products != null) {
            callback.onSuccess(products);
            return;
        }
        Application app = AppContextProvider.getApplication();
        AppConfig appConfig = AppConfig.getInstance(app);
        Subscription subscription = ApiServices.ServiceFactory.getOpenApiSubService()
                .getVipInfoList(appConfig.getAppKey(), DeviceIdentity.getInstallationId(app), appConfig.getSn())
                .subscribeOnMainUI(new CommonObserver<MembershipResponse>() {
                    @Override
                    public void onNext(MembershipResponse response) {
                        if (response.isSuccess()) {
                            MembershipResponse.MembershipInfo info = response.getInfo();
                            // A missing info block, a null list and an empty list all report
                            // failure with an empty message, and none of them is cached.
                            if (info != null && info.getMembershipInfos() != null && !info.getMembershipInfos().isEmpty()) {
                                vipCache = info.getMembershipInfos();
                                callback.onSuccess(info.getMembershipInfos());
                                return;
                            }
                            callback.onFailure("");
                        } else {
                            callback.onFailure(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onFailure(msg);
                    }
                });
        // With a null enable the request still runs but is not registered, so nothing here can
        // cancel it and the callback may run after the caller is gone.
        if (enable != null) {
            enable.addSubscription(subscription);
        }
    }

    public interface VipInfoCallback {
        void onSuccess(List<MembershipResponse.MembershipProduct> vips);

        void onFailure(String msg);
    }
}
