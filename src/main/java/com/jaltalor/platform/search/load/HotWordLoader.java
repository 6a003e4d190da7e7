/*
 * Loads search hot words from the category service and keeps the last successful result in a
 * static array shared by all instances. prefetchHotWords starts a load with a logging-only
 * callback whenever that array is null or empty. getHotWords runs the same check and then returns
 * whatever is cached at that moment, so a load it starts only shows up on a later call. Requests
 * from loaders built with a null SubscriptionEnable are not registered anywhere.
 */
package com.jaltalor.platform.search.load;

import android.app.Application;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.api.ApiServices.ServiceFactory;
import com.jaltalor.platform.api.content.search.ResultsResponse;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DeviceIdentity;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.Arrays;

/**
 * 搜索界面 热词 加载
 */
public class HotWordLoader {

    /**
     * Written only from a successful response; every HotWordLoader instance reads and writes the
     * same array.
     */
    private static String[] hotWords;
    private final SubscriptionEnable subscriptionEnable;
    private Callback2 callback;

    public HotWordLoader(SubscriptionEnable subscriptionEnable, Callback2 callback) {
        this.subscriptionEnable = subscriptionEnable;
        this.callback = callback;
    }

    public static String[] getHotWords() {
        prefetchHotWords();
        return hotWords;
    }

    public static void prefetchHotWords() {
        //预加载
        if (hotWords == null || hotWords.length <= 0) {
            // Passing null for subscriptionEnable is allowed because loadHotWords checks for null
            // before registering the subscription.
            HotWordLoader loader = new HotWordLoader(null, new HotWordLoader.Callback2() {

                @Override
                public void onSuccess(String[] hotWords) {
                    Logger.logDebugAll("SearchTAG", "onSuccess()", Arrays.toString(hotWords));
                }

                @Override
                public void onFailure(String errorMessage) {
                    Logger.logDebugAll("SearchTAG", "onFailure()", errorMessage);
                }

            });
            loader.loadHotWords();
        }
    }

    public void loadHotWords() {
        Application context = AppContextProvider.getApplication();
        // Every argument is read on each call: the industry id, the app key, a fixed 2, the
        // installation id, the getSn value and the platform version name.
        Subscription subscription = ServiceFactory.getCategoryService().getHotWordList(
                SettingsManager.getInstance(context).getIndustryId()
                , AppConfig.getInstance(context).getAppKey()
                , 2
                , DeviceIdentity.getInstallationId(context)
                , AppConfig.getInstance(context).getSn()
                , JaltalorPlatform.getVersionName())
                .subscribeOnMainUI(new CommonObserver<ResultsResponse>() {
                    @Override
                    public void onNext(ResultsResponse resultsResponse) {
                        // An unsuccessful response leaves the cached array unchanged and forwards
                        // the server message.
                        if (!resultsResponse.isSuccess()) {
                            callback.onFailure(resultsResponse.getMsg());
                            return;
                        }
                        HotWordLoader.hotWords = resultsResponse.getResult();
                        callback.onSuccess(resultsResponse.getResult());
                    }

                    @Override
                    public void onError(String e) {
                        callback.onFailure(e);
                    }
                });
        if (subscriptionEnable != null) {
            subscriptionEnable.addSubscription(subscription);
        }
    }

    public interface Callback2 {

        void onSuccess(String[] hotWords);

        void onFailure(String errorMessage);
    }
}
