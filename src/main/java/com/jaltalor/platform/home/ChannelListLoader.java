/*
 * Loads the channel list for the current device and account key: a signing step builds the request
 * text, then either the network or an in-memory response supplies the result. A successful
 * response is kept in static fields, keyed by account key, that all instances and callStatistics2
 * share, so a later load for the same account can skip the network unless forced. On success the
 * channel config is saved, and the list is compared with a persisted copy to choose between
 * showSuccessView and showEqualCacheView. callStatistics2 runs the same request on its own, with
 * delayed retries.
 */
package com.jaltalor.platform.home;

import android.app.Application;
import android.content.Context;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.response.recommend.AlbumCategory;
import com.jaltalor.platform.api.response.recommend.ConfigResponse;
import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.DeviceIdentity;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.platform.util.SslUtil;
import com.jaltalor.platform.util.cache.ObjectCache;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道列表数据处理，封装数据请求逻辑和视图回调接口。
 *
 */

public class ChannelListLoader {
    /**
     * Last successful response, held process-wide; it is only valid together with
     * sCachedAccountKey and is written only when a response reports success.
     */
    private static ConfigResponse sCachedChannelList;
    private static String sCachedAccountKey;
    private final Context context;
    private final SubscriptionEnable subscriptions;
    private final ChannelListView view;
    /**
     * Persisted snapshot to compare against; it is null until getCachedChannels finds one or a
     * load saves a new one, so the first load without it always counts as changed.
     */
    private CacheChannels cachedChannels;

    public ChannelListLoader(SubscriptionEnable subscriptions, Context context, ChannelListView view) {
        this.subscriptions = subscriptions;
        this.context = context;
        this.view = view;
    }

    private Context getAppContext() {
        return context.getApplicationContext();
    }

    private void loadChannelList2(final boolean forceRefresh) {
        // Read once per load and captured, so the cache check and the cache write both use the
        // same key.
        final String accountKey = AppConfig.getInstance(context).getSn();
        Observable<String> signedUrl = requestSignedUrl(getAppContext(),
                DeviceIdentity.getInstallationId(context), accountKey);

        CommonObserver<ConfigResponse> observer = new CommonObserver<ConfigResponse>() {
            @Override
            public void onNext(final ConfigResponse response) {
                // An unsuccessful response shows its message with the button flag true, unlike
                // transport errors, which show no message and pass false.
                if (!response.isSuccess()) {
                    Logger.logDebugAll("FragmentMusic", "getChannelList() onNext getChannelList errorCode = ", response.getCode(), "   msg = " + response.getMsg());
                    view.showErrorView(response.getMsg(), true);
                    return;
                }
                // Stored before any view or settings work, so later loads for this account reuse
                // it even if the comparison below returns early.
                sCachedChannelList = response;
                sCachedAccountKey = accountKey;
                final ConfigResponse.ConfigResult result = response.getResult();
                final boolean showXmlyCategory = result.getShowXmlyCategory() == 1;
                final int industryId = result.getIndustryId();
                final int hotWordCategoryId = DensityUtils.toInt(result.getLinkHotWordsCategoryId());
                final String showModelList = result.getShowModelList();
                final int isGeneralizeApp = result.getIsGeneralizeApp();
                final String payType = result.getPayType();
                final int authPaid = result.getAuthPaid();
                final int authVipFree = result.getAuthVipFree();

                // Settings are saved on every successful response, including when the list matches
                // the persisted copy.
                SettingsManager.getInstance(getAppContext()).saveChannelConfig(showXmlyCategory, industryId, hotWordCategoryId, showModelList, isGeneralizeApp, payType, authPaid, authVipFree, result.getOsParams().getWelcomeWord(), getMainShowMode(result.getList()));

                String thisChannelListStr = GsonHelper.toJson2(result.getList());
                // The comparison uses only the serialized list text; the flags saved in the
                // snapshot are not compared, so a change in industryId alone, with an identical
                // list, takes the equal path.
                if (isCacheEqual(cachedChannels, thisChannelListStr)) {
                    Logger.logDebugAll("JaltalorMusicFragment", "loadChannelList() isCacheAllEqual.");
                    view.showEqualCacheView(new ArrayList<>(result.getList()));
                    return;
                }
                view.showSuccessView(new ArrayList<>(result.getList()));

                // The snapshot is replaced and persisted only after a changed list is shown; the
                // equal path above leaves it untouched.
                cachedChannels = new CacheChannels();
                cachedChannels.channelList = thisChannelListStr;
                cachedChannels.showXmlyCategory = showXmlyCategory;
                cachedChannels.industryId = industryId;
                cachedChannels.hotWordCategoryId = hotWordCategoryId;
                cachedChannels.showModelList = showModelList;
                ObjectCache.getInstance(AppContextProvider.getContext())
                        .put("JaltalorMusicFragmentChannelList", cachedChannels);
            }

            @Override
            public void onError(String message) {
                Logger.logWarnAll("FragmentMusic", "getChannelList() onError", message);
                view.showErrorView(null, false);
            }
        };
        Subscription s = signedUrl.flatMap(new Func1<String, Observable<ConfigResponse>>() {
            @Override
            public Observable<ConfigResponse> call(String signedUrl) {
                // The network is used when nothing is cached, when the caller forces it, or when
                // the account key differs from the one the cache was filled for. Otherwise the
                // stored response is emitted and still runs through onNext, so a cached success
                // also reaches the view.
                if (sCachedChannelList == null || forceRefresh || !accountKey.equals(sCachedAccountKey)) {
                    return ApiServices.ServiceFactory.getChannelService().getChannelList(signedUrl);
                }
                Logger.logDebugAll("FragmentMusic", "getChannelList() sChannelList");
                return Observable.create(new Func1<Void, ConfigResponse>() {
                    @Override
                    public ConfigResponse call(Void unused) {
                        return sCachedChannelList;
                    }
                });
            }
        }).subscribeOnMainUI(observer);
        subscriptions.addSubscription(s);
    }

    /**
     * Not forced, so for an unchanged account key it replays the in-memory response instead of
     * calling the network.
     */
    public void refreshChannelList() {
        loadChannels(false);
    }

    public void loadChannels(boolean forceRefresh) {
        loadChannelList2(forceRefresh);
    }

    /**
     * Builds the JSON body of device, app and account fields and passes its text through
     * SslUtil; JSON errors are rethrown as JaltalorException for the observer's error path.
     */
    private static Observable<String> requestSignedUrl(final Context context, final String deviceId, final String sn) {
        return Observable.create(new Func1<Void, String>() {
            public String call(Void aVoid) {
                try {
                    JSONObject requestBody = new JSONObject();
                    AppConfig appConfig = AppConfig.getInstance(context);
                    requestBody.put("appKey", appConfig.getAppKey());
                    requestBody.put("deviceId", deviceId);
                    requestBody.put("uid", UserSession.getAccessToken());
                    requestBody.put("packId", appConfig.getPackageName());
                    requestBody.put("clientOsType", 2);
                    requestBody.put("version", "1.5.5");
                    requestBody.put("sn", sn);

                    return SslUtil.applyStrategy(requestBody.toString());
                } catch (JSONException e) {
                    throw new JaltalorException(e.getMessage());
                }
            }
        });
    }

    /**
     * Also adopts the stored object as the comparison baseline for the next load; when nothing of
     * the expected type is stored it returns null and leaves the current baseline as it is.
     */
    public CacheChannels getCachedChannels() {
        Object caches = ObjectCache.getInstance(AppContextProvider.getContext()).get("JaltalorMusicFragmentChannelList");
        if (caches instanceof CacheChannels) {
            cachedChannels = (CacheChannels) caches;
            return cachedChannels;
        }
        return null;
    }

    /**
     * Gives the value saved as the main show mode: the first non-null category flagged as main, or
     * else the first category's value. For [A not main, B main] it returns B's list, and an empty
     * or null list gives an empty string.
     */
    private String getMainShowMode(List<AlbumCategory> list) {
        if (list == null || list.isEmpty()) {
            Logger.logError("getMainShowModeList error");
            return "";
        }
        for (AlbumCategory category : list) {
            if (category != null && category.isMain()) {
                Logger.logDebugAll(category.getShowModelList());
                return category.getShowModelList();
            }
        }
        return list.get(0).getShowModelList();
    }

    public boolean isCacheEqual(CacheChannels cachedChannels, String thisChannelListStr) {
        if (cachedChannels == null || thisChannelListStr == null) return false;

        return thisChannelListStr.equals(cachedChannels.channelList);
    }

    /**
     * Fetches the config after delaySeconds and refreshes the shared cache on success. A failed or
     * unsuccessful response schedules another call with attempt + 1 and five more seconds of
     * delay, as long as attempt is below 3. Started at attempt 1 with delay 0, the tries run at 0,
     * 5 and 10 seconds and then stop.
     */
    public static void callStatistics2(final Application application,
                                       final String deviceId, final int attempt, final int delaySeconds) {
        final String accountKey = AppConfig.getInstance(application).getSn();
        Observable<String> signedUrl = requestSignedUrl(application, deviceId, accountKey);

        signedUrl.delay(delaySeconds * 1000L).flatMap(new Func1<String, Observable<ConfigResponse>>() {
            @Override
            public Observable<ConfigResponse> call(String signedUrl) {
                // Here the cache is reused only when it holds a success for the same account key,
                // and no view is touched; the subscription is not added to any holder.
                if (sCachedChannelList != null && sCachedChannelList.isSuccess()
                        && accountKey.equals(sCachedAccountKey)) {
                    Logger.logWarnAll("StatisticTAG", "callStatistics() call() from cache...", attempt);
                    return Observable.create(new Func1<Void, ConfigResponse>() {
                        @Override
                        public ConfigResponse call(Void unused) {
                            return sCachedChannelList;
                        }
                    });
                }
                return ApiServices.ServiceFactory.getChannelService().getChannelList(signedUrl);
            }
        }).subscribeOnMainUI(new CommonObserver<ConfigResponse>() {
            @Override
            public void onNext(ConfigResponse response) {
                if (response.isSuccess()) {
                    sCachedChannelList = response;
                    sCachedAccountKey = accountKey;
                } else {
                    // Routing the unsuccessful response into onError is what starts the retry.
                    onError(response.getMsg());
                }
                Logger.logInfoAll("StatisticTAG", "callStatistics() showSuccessView()", response.isSuccess(), attempt);
            }

            @Override
            public void onError(String message) {
                Logger.logWarnAll("StatisticTAG", "callStatistics() showSuccessView()", message, attempt);
                if (attempt < 3) {
                    callStatistics2(application, deviceId, attempt + 1, delaySeconds + 5);
                }
            }
        });
    }

    /**
     * Callbacks for the three load outcomes; the success and equal-cache calls both receive a
     * fresh copy of the channel list.
     */
    public interface ChannelListView {
        void showSuccessView(ArrayList<AlbumCategory> list);

        void showErrorView(String message, boolean button);

        void showEqualCacheView(ArrayList<AlbumCategory> list);
    }
}
