/*
 * Reads columns through the open API: one page of a column's content, returned as an unparsed
 * String, and several columns at once from an ids string.
 */
package com.jaltalor.platform.api.service2;

import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.OpenApi;
import com.jaltalor.network.http.Query;
import com.jaltalor.platform.model.search.ColumnData;
import com.jaltalor.rxcore.Observable;

/**
 * 专栏服务
 */

public interface ColumnService {

    /**
     * Relative path, resolved under the openapi-jaltalor base that ApiServices gives this client.
     */
    @OpenApi
    @GET("v2/columns/browse")
    Observable<String> v2ColumnsBrowse(@Query("id") String id, @Query("page") int page, @Query("count") int count);

    @OpenApi
    @GET("v2/columns/get_batch")
    Observable<ColumnData.ColumnsResult> v2ColumnsGetBatch(@Query("ids") String ids);
}
