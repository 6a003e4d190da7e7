/*
 * Lists FM channels for an app key from the plain base. It also drives one-click listening through
 * full open API addresses: list the channels for a device, then ask for the next track after the
 * one just played.
 */
package com.jaltalor.platform.api.service2;

import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.OpenApi;
import com.jaltalor.network.http.Query;
import com.jaltalor.platform.model.channel.ChannelListResponse;
import com.jaltalor.platform.model.channel.ChannelTrackList;
import com.jaltalor.rxcore.Observable;

import java.util.List;

/**
 * FM
 */

public interface FmService {

    @GET("api/app/getFmByAppKey")
    Observable<ChannelListResponse> getFmChannelList(@Query("appKey") String appKey);

    @OpenApi
    @GET("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/one_click_listen/channels")
    Observable<List<Object>> getKeyChannelList(@Query("device_id") String deviceId);

    /**
     * specialColumnId is sent as channel_id, trackId as pre_track_id and duration as
     * pre_track_played_seconds, all as strings.
     */
    @OpenApi
    @GET("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/one_click_listen/get_next_track")
    Observable<ChannelTrackList> getKeyAlbum(@Query("channel_id") String specialColumnId, @Query("device_id") String deviceId, @Query("pre_track_id") String trackId, @Query("pre_track_played_seconds") String duration);

}
