/*
 * Declares the home channel calls, all plain GETs on the base address: a channel's top section and
 * its paged card list, the channel list, subjects by tag, one audio item's detail, and a
 * validation check. Each call is answered by its own response type.
 */
package com.jaltalor.platform.api.service2;

import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.Query;
import com.jaltalor.platform.api.content.SuccessResponse;
import com.jaltalor.platform.api.response.recommend.ConfigResponse;
import com.jaltalor.platform.api.response.recommend.HomeResponse;
import com.jaltalor.platform.api.response.recommend.SubjectPageResponse;
import com.jaltalor.platform.model.albumdetail.AlbumDetailResponse;
import com.jaltalor.platform.model.albumdetail.AlbumEntityListResponse;
import com.jaltalor.rxcore.Observable;

/**
 * 频道首页
 */

public interface ChannelService {

    @GET("api/app/getChannelTop")
    Observable<HomeResponse> getChannelTop(@Query("id") String id, @Query("showType") int showType,
                                           @Query("showSystemType") int showSystemType, @Query("showTerminalType") int showTerminalType);

    /**
     * The appType argument is sent as showTerminalType, the same query name that getChannelTop
     * fills from its own showTerminalType argument.
     */
    @GET("api/app/getChannelCardPage")
    Observable<SubjectPageResponse> getChannelCardPage(@Query("id") String id, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                                       @Query("showSystemType") int showSystemType, @Query("showTerminalType") int appType);
    @GET("api/app/getChannelList")
    Observable<ConfigResponse> getChannelList(@Query("paramString") String paramString);

    /**
     * pageNo and pageSize page through the subjects that match the tags string.
     */
    @GET("api/resource/getSubjectsByTag")
    Observable<AlbumEntityListResponse> getSubjectsByTag(@Query("tags") String tags,@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);


    @GET("api/resource/getAudio")
    Observable<AlbumDetailResponse> getAudio( @Query("originId") String id);

    @GET("api/sdk/validate")
    Observable<SuccessResponse> validateState(@Query("param") String param);
}
