/*
 * Fetches the program schedule of one radio station for a given weekday and device.
 */
package com.jaltalor.platform.api.service2;

import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.Query;
import com.jaltalor.platform.model.radio.RadioProgramResponse;
import com.jaltalor.rxcore.Observable;

/**
 * 直播
 */

public interface LiveScheduleService {

    /**
     * Relative path on the plain base that ApiServices uses for this service.
     */
    @GET("api/jaltalor/live/schedules")
    Observable<RadioProgramResponse> schedules( @Query("radioId") long radioId, @Query("weekday") int weekday,
                                                @Query("deviceId") String deviceId);

}
