/*
 * Hands out network clients for each remote API interface by passing the interface class and a
 * base address to the shared ServiceProvider instance. Two bases are used: SERVER_URL itself, and
 * SERVER_URL with the open API prefix appended. Which base a getter passes decides where that
 * interface's relative paths resolve. Callers reach every getter statically through the nested
 * ServiceFactory, and nothing is kept here apart from the base address constant.
 */
package com.jaltalor.platform.api;

import com.jaltalor.platform.service.ServiceProvider;
import com.jaltalor.platform.api.service.RecordService;
import com.jaltalor.platform.api.service.UrlService;
import com.jaltalor.platform.api.account.BabyApi;
import com.jaltalor.platform.api.account.LoginApi;
import com.jaltalor.platform.api.account.PlayHistoryApi;
import com.jaltalor.platform.api.account.SubscribeApi;
import com.jaltalor.platform.api.account.ThirdUidApi;
import com.jaltalor.platform.api.service2.AlbumService;
import com.jaltalor.platform.api.service2.BurlTrackService;
import com.jaltalor.platform.api.service2.ChannelService;
import com.jaltalor.platform.api.service2.ColumnService;
import com.jaltalor.platform.api.service2.FmService;
import com.jaltalor.platform.api.service2.LiveScheduleService;
import com.jaltalor.platform.api.service2.PaidContentApi;
import com.jaltalor.platform.api.service2.ResourceApi;
import com.jaltalor.platform.api.service2.SearchApi;

/**
 * Final, and used only as the holder of ServiceFactory, with no members of its own.
 */
public final class ApiServices {

    /**
     * Static-only factory; each call goes back to ServiceProvider, so whether the same client
     * object is returned twice depends on that provider, not on this class.
     */
    public static class ServiceFactory {

        /**
         * Base address for all services; the open API ones add "openapi-jaltalor/" to it, so their
         * relative paths resolve below that prefix.
         */
        private static final String SERVER_URL = "https://api.ximalaya.com/ximalayaos-api/";

        public static UrlService getUrlService() {
            // UrlService takes its whole address as a call argument, so this base matters only if
            // that argument is not a complete address.
            return ServiceProvider.getInstance().getService(UrlService.class, SERVER_URL);
        }

        public static RecordService getRecordService() {
            // Plain base, because the click reports use paths starting with api/app/; its batch
            // listening report writes out its own full address.
            return ServiceProvider.getInstance().getService(RecordService.class, SERVER_URL);
        }
        /**
         * ChannelService paths start with api/app/ or api/resource/ and resolve directly under the
         * plain base.
         */
        public static ChannelService getChannelService() {
            return ServiceProvider.getInstance().getService(ChannelService.class, SERVER_URL);
        }
        /**
         * Returns the ResourceApi client; callers find it under this getter name.
         */
        public static ResourceApi getListenService() {
            return ServiceProvider.getInstance().getService(ResourceApi.class, SERVER_URL);
        }
        /**
         * Plain base, because AlbumService's api/resource/ calls are relative, while its open API
         * calls write out full addresses that already include the prefix.
         */
        public static AlbumService getAlbumService() {
            return ServiceProvider.getInstance().getService(AlbumService.class, SERVER_URL);
        }
        /**
         * This and the other getters using SERVER_URL + "openapi-jaltalor/" must keep that suffix, or
         * relative paths such as "sdk/tracks/get_batch" resolve one level too high.
         */
        public static PaidContentApi getOpenApiService() {
            return ServiceProvider.getInstance().getService(PaidContentApi.class, SERVER_URL + "openapi-jaltalor/");
        }
        public static PaidContentApi.MembershipApi getOpenApiSubService() {
            return ServiceProvider.getInstance().getService(PaidContentApi.MembershipApi.class, SERVER_URL + "openapi-jaltalor/");
        }
        /**
         * Returns the SearchApi client, built on the prefixed base.
         */
        public static SearchApi getCategoryService() {
            return ServiceProvider.getInstance().getService(SearchApi.class, SERVER_URL + "openapi-jaltalor/");
        }
        public static BurlTrackService getBurlTrackService() {
            return ServiceProvider.getInstance().getService(BurlTrackService.class, SERVER_URL + "openapi-jaltalor/");
        }
        /**
         * ColumnService paths such as v2/columns/browse are relative, so they land under the open
         * API prefix.
         */
        public static ColumnService getColumnService() {
            return ServiceProvider.getInstance().getService(ColumnService.class, SERVER_URL + "openapi-jaltalor/");
        }
        public static LiveScheduleService getLiveScheduleService() {
            // Plain base, so the relative path api/jaltalor/live/schedules resolves directly under
            // SERVER_URL.
            return ServiceProvider.getInstance().getService(LiveScheduleService.class, SERVER_URL);
        }
        /**
         * Returns the LoginApi client that LoginManager.startLogin uses for loginByH5, on the
         * prefixed base.
         */
        public static LoginApi getOpenApiChannelService() {
            return ServiceProvider.getInstance().getService(LoginApi.class, SERVER_URL + "openapi-jaltalor/");
        }
        public static BabyApi getOpenApiCardService() {
            // Returns BabyApi on the plain base, unlike the account clients around it, which use
            // the prefixed base.
            return ServiceProvider.getInstance().getService(BabyApi.class, SERVER_URL);
        }
        public static SubscribeApi getOpenApiNavigationService() {
            // In this group the getter names differ from the returned types: SubscribeApi here,
            // and PlayHistoryApi and ThirdUidApi below, all on the prefixed base.
            return ServiceProvider.getInstance().getService(SubscribeApi.class, SERVER_URL + "openapi-jaltalor/");
        }
        public static PlayHistoryApi getOpenApiBannerService() {
            return ServiceProvider.getInstance().getService(PlayHistoryApi.class, SERVER_URL + "openapi-jaltalor/");
        }
        public static ThirdUidApi getOpenApiSubjectService() {
            return ServiceProvider.getInstance().getService(ThirdUidApi.class, SERVER_URL + "openapi-jaltalor/");
        }
        public static FmService getFmService() {
            // Plain base, because FmService mixes a relative api/app/ path with full open API
            // addresses.
            return ServiceProvider.getInstance().getService(FmService.class, SERVER_URL);
        }

    }
}
