/*
 * Sends usage reports to the server. Three form-encoded POSTs record clicks on a banner, a card or
 * a navigation entry, and a fourth uploads listening records in one batch. The click reports share
 * one shape: app key, channel id, the clicked item's id and title, the target resource's type, id
 * and name, client OS type, device id and user id. They rest on the plain base from ApiServices.
 * The batch report writes out its full open API address, sends an access token and third-party
 * uid, and is answered with a StatusResponse instead of a BaseResponse.
 */
package com.jaltalor.platform.api.service;

import com.jaltalor.network.http.Field;
import com.jaltalor.network.http.FormUrlEncoded;
import com.jaltalor.network.http.Headers;
import com.jaltalor.network.http.OpenApi;
import com.jaltalor.network.http.POST;
import com.jaltalor.platform.api.response.BaseResponse;
import com.jaltalor.platform.api.history.StatusResponse;
import com.jaltalor.rxcore.Observable;

/**
 * 埋点
 */
public interface RecordService {

    @POST("api/app/recordBannerClick")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    Observable<BaseResponse> recordBannerClick(@Field("appKey") String appKey,
                                               @Field("channelId") String channelId,
                                               @Field("bannerId") String bannerId,
                                               @Field("bannerTitle") String bannerTitle,
                                               @Field("resourceType") int resourceType,
                                               @Field("resourceId") String resourceId,
                                               @Field("resourceName") String resourceName,
                                               @Field("clientOsType") int clientOsType,
                                               @Field("deviceId") String deviceId,
                                               @Field("xmlyUserId") String uid);


    /**
     * Carries the same fields as the banner report, with cardId and cardTitle in place of the
     * banner pair. It adds cardDataId and cardDataTitle for the entry inside the card, placed
     * after uid, so its argument order runs past that of the other reports.
     */
    @POST("api/app/recordCardClick")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    Observable<BaseResponse> recordCardClick(@Field("appKey") String appKey,
                                             @Field("channelId") String channelId,
                                             @Field("cardId") String cardId,
                                             @Field("cardTitle") String cardTitle,
                                             @Field("resourceType") int resourceType,
                                             @Field("resourceId") String resourceId,
                                             @Field("resourceName") String resourceName,
                                             @Field("clientOsType") int clientOsType,
                                             @Field("deviceId") String deviceId,
                                             @Field("xmlyUserId") String uid,
                                             @Field("cardDataId") String cardDataId,
                                             @Field("cardDataTitle") String cardDataTitle);

    /**
     * Navigation variant of the click report: navigationId and navigationTitle name the clicked
     * entry. Its parameter order matches recordBannerClick, so switching between the two changes
     * only the first id and title pair.
     */
    @POST("api/app/recordNavigationClick")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    Observable<BaseResponse> recordNavigationClick(@Field("appKey") String appKey,
                                                   @Field("channelId") String channelId,
                                                   @Field("navigationId") String navigationId,
                                                   @Field("navigationTitle") String navigationTitle,
                                                   @Field("resourceType") int resourceType,
                                                   @Field("resourceId") String resourceId,
                                                   @Field("resourceName") String resourceName,
                                                   @Field("clientOsType") int clientOsType,
                                                   @Field("deviceId") String deviceId,
                                                   @Field("xmlyUserId") String uid);
    /**
     * 声音收听批量上报
     */
    @OpenApi
    @POST("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/openapi-collector-app/track_batch_records")
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    Observable<StatusResponse> trackBatchRecords(@Field("track_records") String trackRecords,
                                                 @Field("access_token") String token,
                                                 @Field("third_uid") String uid);
}
