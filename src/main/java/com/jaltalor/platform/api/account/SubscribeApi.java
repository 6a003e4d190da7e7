/*
 * Declares open-API calls for album subscriptions: checking several albums at once, paging a
 * user's subscribed albums, and adding or removing one subscription. Every call identifies the
 * user with both access_token and third_uid.
 */
package com.jaltalor.platform.api.account;

import com.jaltalor.network.http.Field;
import com.jaltalor.network.http.FormUrlEncoded;
import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.OpenApi;
import com.jaltalor.network.http.POST;
import com.jaltalor.network.http.Query;
import com.jaltalor.platform.api.response.file.StatusResult;
import com.jaltalor.platform.api.history.SubscribedAlbumsResponse;
import com.jaltalor.rxcore.Observable;

import java.util.Map;

public interface SubscribeApi {

    /**
     * ids is a single string covering several albums. The reply is read as a map from string key
     * to Boolean rather than as a dedicated response type.
     */
    @OpenApi
    @FormUrlEncoded
    @POST(value = "v2/subscribe/is_subscribed")
    Observable<Map<String, Boolean>> hasSubscribeAlbum(@Field(value = "ids") String ids, @Field(value = "access_token") String accessToken, @Field(value = "third_uid") String thirdUid);

    /**
     * Paging uses a long timeline plus an int offset, not the page and count pair used by other
     * list calls.
     */
    @OpenApi
    @GET(value = "v2/subscribe/get_albums_by_uid")
    Observable<SubscribedAlbumsResponse> subscribeGetAlbumsByUid(@Query(value = "timeline") long timeline, @Query(value = "offset") int offset, @Query(value = "contains_paid") boolean containsPaid, @Query(value = "access_token") String accessToken, @Query(value = "third_uid") String thirdUid);

    @OpenApi
    @FormUrlEncoded
    @POST(value = "subscribe/add_or_delete")
    Observable<StatusResult> subscribeAddOrDelete(@Field(value = "operation_type") int operationType, @Field(value = "album_id") String albumId, @Field(value = "access_token") String accessToken, @Field(value = "third_uid") String thirdUid);
}
