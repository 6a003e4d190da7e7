package com.jaltalor.platform.api.service2;

import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.OpenApi;
import com.jaltalor.network.http.Query;
import com.jaltalor.platform.api.content.TrackUrls;
import com.jaltalor.platform.api.content.TrackUrlsBrief;
import com.jaltalor.rxcore.Observable;

import java.util.List;

/**
 * 动态音频播放地址
 */

public interface BurlTrackService {

    /**
     * Path is relative, so it rests on the "openapi-jaltalor/" base this client is built with. Client
     * OS type and device id are sent twice, under snake_case and camelCase names, and callers must
     * fill both pairs.
     */
    @OpenApi(2)
    @GET("sdk/tracks/get_batch")
    Observable<List<TrackUrls>> getBurlBatch(@Query("ids") String ids, @Query("client_os_type") int clientOsType, @Query("device_id") String deviceId,
                                             @Query("sn") String sn, @Query("clientOsType") int clientOsTypeWrong, @Query("deviceId") String deviceIdWrong);

    /**
     * Paid tracks also need the user's access token and third-party uid; the doubled device fields
     * follow the same rule as getBurlBatch.
     */
    @OpenApi(2)
    @GET("sdk/open_pay/batch_get_paid_tracks")
    Observable<List<TrackUrlsBrief>> getPaidBurlBatch(@Query("ids") String ids, @Query("access_token") String token, @Query("third_uid") String uid,
                                                       @Query("client_os_type") int clientOsType, @Query("device_id") String deviceId,
                                                       @Query("sn") String sn, @Query("clientOsType") int clientOsTypeWrong, @Query("deviceId") String deviceIdWrong);
}
