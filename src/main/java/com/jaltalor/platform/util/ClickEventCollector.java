/*
 * Reports clicks on dynamic-page items to the record service, choosing the banner, navigation or
 * card endpoint by the item's type. A single instance reads the app key once, at construction;
 * each report looks up the installation id and the logged-in user's uid just before sending.
 * Responses are ignored and failures are only logged, so the caller never learns whether a report
 * arrived.
 */
package com.jaltalor.platform.util;

import android.content.Context;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.response.BaseResponse;
import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.dynamicpage.PageItem;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.rxcore.Observer;

public class ClickEventCollector {

    /**
     * Stays null if the constructor throws, so a later getInstance call tries again.
     */
    private static ClickEventCollector instance;

    private String appKey;
    private String deviceId;

    private ClickEventCollector(Context context) {
        // AppConfig throws PlatformException when no app key is configured, which makes
        // getInstance throw as well.
        appKey = AppConfig.getInstance(context).getAppKey();
    }

    public static ClickEventCollector getInstance(Context context) {
        if (instance == null) {
            instance = new ClickEventCollector(context);
        }
        return instance;
    }

    private void collectCardClick(PageItem item){
        // The item's fields fill the record service's third-party slots: title, cover URL, sort
        // weight, subtitle and more-URL, in that order.
        String thirdId = item.getTitle();
        String thirdName = item.getCoverUrl();
        int weight = item.getSort();
        String thirdTag = item.getSubtitle();
        String thirdRemark = item.getMoreUrl();

        // Read again on each click and kept in the deviceId field, which all three collectors
        // share.
        deviceId = DeviceIdentity.getInstallationId(AppContextProvider.getApplication());
        // The request is fire-and-forget: no result reaches the caller, and the response handler
        // does nothing.
        ApiServices.ServiceFactory.getRecordService()
                .recordCardClick(appKey, item.getId(), thirdId, thirdName, weight, thirdTag, thirdRemark,
                        2, deviceId, getUserId(), null, null)
                .subscribeOnMainUI(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged as warnings and are not rethrown.
                        Logger.logWarn("ClickEventCollect", "Card", e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        handleResponse(baseResponse);
                    }

                    public void handleResponse(BaseResponse baseResponse) {
                    }
                });
    }

    private void collectNavigationClick(PageItem item){
        String thirdId = item.getTitle();
        String thirdName = item.getCoverUrl();
        int weight = item.getSort();
        String thirdTag = item.getSubtitle();
        String thirdRemark = item.getMoreUrl();

        deviceId = DeviceIdentity.getInstallationId(AppContextProvider.getApplication());
        // Same call as the card report, without the two trailing null arguments that only
        // recordCardClick takes.
        ApiServices.ServiceFactory.getRecordService()
                .recordNavigationClick(appKey, item.getId(), thirdId, thirdName, weight, thirdTag, thirdRemark,
                        2, deviceId, getUserId())
                .subscribeOnMainUI(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logWarn("ClickEventCollect", "Navigation", e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        handleResponse(baseResponse);
                    }

                    public void handleResponse(BaseResponse baseResponse) {
                    }
                });
    }

    private void collectBannerClick(PageItem item){
        String thirdId = item.getTitle();
        String thirdName = item.getCoverUrl();
        int weight = item.getSort();
        String thirdTag = item.getSubtitle();
        String thirdRemark = item.getMoreUrl();

        deviceId = DeviceIdentity.getInstallationId(AppContextProvider.getApplication());
        // Same parameters as the navigation report, sent to the banner endpoint.
        ApiServices.ServiceFactory.getRecordService()
                .recordBannerClick(appKey, item.getId(), thirdId, thirdName, weight, thirdTag, thirdRemark,
                        2, deviceId, getUserId())
                .subscribeOnMainUI(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logWarn("ClickEventCollect", "Banner", e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        handleResponse(baseResponse);
                    }

                    public void handleResponse(BaseResponse baseResponse) {
                    }
                });
    }

    public void collectClickEvent2(PageItem item) {
        Logger.logHook("ClickEventCollect", "collectClickEvent() " + item);

        // Type 1 is a banner, 2 a navigation entry and 3 a card; any other type is logged at debug
        // level and not reported.
        switch (item.getType()){
            case 3:
                collectCardClick(item);
                break;
            case 2:
                collectNavigationClick(item);
                break;
            case 1:
                collectBannerClick(item);
                break;
            default:
                Logger.logDebugAll("ClickEventCollect", "collectClickEvent() default " + item);
                break;
        }
    }

    /**
     * Returns null when the session holds no token, so clicks without a login are still reported,
     * just without a user id.
     */
    private String getUserId() {
        UserSession userSession = UserSession.getInstance();
        AccessTokenCache cache = userSession.loadToken();
        return cache != null ? cache.getUid() : null;
    }
}
