/*
 * Declares the calls for paid audio content: batch lookups of paid albums and tracks, a user's
 * bought albums, paging by tag or by album, and play info for one or many tracks. The nested
 * MembershipApi groups purchase-status checks, order preparation and a membership list.
 * User-scoped calls carry access_token, and most also carry third_uid. ids and track_ids pass
 * several items as one string.
 */
package com.jaltalor.platform.api.service2;

import com.jaltalor.network.http.Field;
import com.jaltalor.network.http.FormUrlEncoded;
import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.Header;
import com.jaltalor.network.http.Headers;
import com.jaltalor.network.http.OpenApi;
import com.jaltalor.network.http.POST;
import com.jaltalor.network.http.Query;
import com.jaltalor.network.ParamsInterceptor;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.api.content.paid.AacPlayUrls;
import com.jaltalor.platform.api.content.paid.PaidAlbumPage;
import com.jaltalor.platform.api.content.paid.PaidContentResponse;
import com.jaltalor.platform.api.purchase.MembershipResponse;
import com.jaltalor.platform.api.purchase.PurchaseStatus;
import com.jaltalor.rxcore.Observable;

import java.util.List;

public interface PaidContentApi {

    /**
     * Being a nested interface, it is not inherited by PaidContentApi, so an implementation of the
     * outer interface does not provide these four calls.
     */
    interface MembershipApi {
        /**
         * The track and album status calls share one shape: ids as one string plus the user pair,
         * answered with an array of PurchaseStatus.
         */
        @OpenApi
        @GET(value = "open_pay/track_bought_status")
        Observable<PurchaseStatus[]> openPayTracksBoughtStatus(@Query(value = "ids") String ids, @Query(value = "access_token") String accessToken, @Query(value = "third_uid") String thirdUid);

        @OpenApi
        @GET(value = "open_pay/album_bought_status")
        Observable<PurchaseStatus[]> openPayAlbumBoughtStatus(@Query(value = "ids") String ids,@Query(value = "access_token") String accessToken,@Query(value = "third_uid") String thirdUid);

        /**
         * The only call here that sends a Cookie header, supplied per call, next to the fixed
         * ParamsInterceptor header. The reply is typed as ParamsInterceptor.ParamsPayload. Nine
         * form fields follow the header: two ints, one boolean and six strings.
         */
        @OpenApi
        @FormUrlEncoded
        @Headers(value = "ParamsInterceptor:ParamsInfo")
        @POST(value = "open_pay/v2/prepare_order")
        Observable<ParamsInterceptor.ParamsPayload> payByH5(@Header(value = "Cookie") String cookie, @Field(value = "access_account_type") int accessAccountType, @Field(value = "access_token") String accessToken, @Field(value = "third_uid") String thirdUid, @Field(value = "third_token") String thirdToken, @Field(value = "distribute_item_type") int distributeItemType,
                @Field(value = "pay_content") String payContent, @Field(value = "return_url") String returnUrl, @Field(value = "return_error_url") String returnErrorUrl, @Field(value = "hide_vip_guide") boolean hideVipGuide);

        @GET(value = "https://api.audio.example/audio-os-api/api/xm/membership/list")
        Observable<MembershipResponse> getVipInfoList(@Query(value = "appKey") String dk, @Query(value = "deviceId") String duid, @Query(value = "sn") String sn);
    }

    @OpenApi
    @GET(value = "open_pay/batch_get_paid_albums")
    Observable<List<Album>> openPayBatchGetPaidAlbums(@Query(value = "ids") String ids);

    @OpenApi
    @GET(value = "open_pay/get_bought_albums")
    Observable<List<Album>> openPayGetBoughtAlbums(@Query(value = "access_token") String accessToken, @Query(value = "third_uid") String thirdUid);

    @OpenApi
    @GET(value = "open_pay/batch_get_paid_tracks")
    Observable<List<Track>> openPayBatchGetPaidTracks(@Query(value = "ids") String ids);

    @OpenApi
    @GET(value = "open_pay/paid_albums_by_tag")
    Observable<PaidAlbumPage> openPayPaidAlbumsByTag(@Query(value = "tag_name") String tagName, @Query(value = "page") int page, @Query(value = "count") int count);

    /**
     * Passes access_token but no third_uid, unlike the other user-scoped paid calls. The
     * containsIntro flag fills contains_track_rich_intro.
     */
    @OpenApi
    @GET(value = "open_pay/browse_paid_album_tracks_v2")
    Observable<PaidContentResponse.PaidTrackPage> albumsIdTracks(@Query(value = "album_id") String albumId, @Query(value = "sort") String sort, @Query(value = "contains_track_rich_intro") boolean containsIntro, @Query(value = "page") int page, @Query(value = "count") int count, @Query(value = "access_token") String accessToken);

    /**
     * should_consider_vip is a boolean query. The batch variant below takes track_ids instead and
     * has no such flag.
     */
    @OpenApi
    @GET(value = "open_pay/get_play_info")
    Observable<AacPlayUrls> openPayGetPlayInfo(@Query(value = "track_id") String trackId, @Query(value = "access_token") String accessToken, @Query(value = "third_uid") String thirdUid, @Query(value = "should_consider_vip") boolean shouldConsiderVip);

    @OpenApi
    @GET(value = "open_pay/batch_get_play_info")
    Observable<List<AacPlayUrls>> openPayBatchGetPlayInfo(@Query(value = "track_ids") String trackIds, @Query(value = "access_token") String accessToken, @Query(value = "third_uid") String thirdUid);
}
