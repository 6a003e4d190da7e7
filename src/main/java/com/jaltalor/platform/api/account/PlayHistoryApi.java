/*
 * Declares the open-API calls for a user's play history: a paged read by user, a lookup of recent
 * tracks for an album and track, and batch upload and delete. The user-scoped calls pass
 * access_token and third_uid together. The two batch calls take all records as one pre-serialized
 * string in play_history_records and return a StatusResponse.
 */
package com.jaltalor.platform.api.account;

import com.jaltalor.network.http.Field;
import com.jaltalor.network.http.FormUrlEncoded;
import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.Headers;
import com.jaltalor.network.http.OpenApi;
import com.jaltalor.network.http.POST;
import com.jaltalor.network.http.Query;
import com.jaltalor.platform.api.history.PlayHistoryResponse;
import com.jaltalor.platform.api.history.StatusResponse;
import com.jaltalor.rxcore.Observable;

public interface PlayHistoryApi {

    /**
     * page and count set the window of records returned, and contains_paid is sent as a boolean
     * query value.
     */
    @OpenApi
    @GET(value = "play_history/get_by_uid")
    Observable<PlayHistoryResponse> playHistoryGetByUid(@Query(value = "access_token") String accessToken, @Query(value = "third_uid") String thirdUid, @Query(value = "contains_paid") boolean containsPaid, @Query(value = "page") int page, @Query(value = "count") int count);

    /**
     * Returns the PlayHistoryResponse from the content.paid package. It is a different type from
     * the history one used by playHistoryGetByUid, despite the shared simple name.
     */
    @OpenApi
    @GET(value ="tracks/get_last_play_tracks")
    Observable<com.jaltalor.platform.api.content.paid.PlayHistoryResponse> tracksGetLastPlayTracks(@Query(value = "album_id") String albumId, @Query(value = "track_id") String trackId, @Query(value = "count") int count);

    @OpenApi
    @FormUrlEncoded
    @Headers(value = "Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST(value = "play_history/batch_upload")
    Observable<StatusResponse> playHistoryBatchUpload(@Field(value = "play_history_records") String playHistoryRecords, @Field(value = "access_token") String accessToken, @Field(value = "third_uid") String thirdUid);

    @OpenApi
    @FormUrlEncoded
    @Headers(value = "Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST(value = "play_history/batch_delete")
    Observable<StatusResponse> playHistoryBatchDelete(@Field(value = "play_history_records") String playHistoryRecords, @Field(value = "access_token") String accessToken, @Field(value = "third_uid") String thirdUid);
}
