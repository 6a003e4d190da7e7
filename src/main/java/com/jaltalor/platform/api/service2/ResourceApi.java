/*
 * Declares three plain GET calls for subject categories, none marked @OpenApi: all categories of
 * an industry, one category's subjects paged by pageNo and pageSize, and one subject's detail.
 * Only getSubject sends app and device identity.
 */
package com.jaltalor.platform.api.service2;

import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.Query;
import com.jaltalor.platform.api.response.recommend.RecommendCategoryResponse;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.model.albumdetail.StyleListResponse;
import com.jaltalor.rxcore.Observable;

public interface ResourceApi {

    @GET(value = "api/resource/getAllSubjectCategory")
    Observable<RecommendCategoryResponse> getAllSubjectCategory(@Query(value = "industryId") int industryId);

    @GET(value = "api/resource/getSubjectCategory")
    Observable<StyleListResponse> getSubjectCategory(@Query(value = "categoryId")String categoryId, @Query(value = "pageNo") int pageNo, @Query(value = "pageSize") int pageSize);

    /**
     * The parameter duid fills the deviceId query, next to appKey and uid.
     */
    @GET(value = "api/resource/getSubject")
    Observable<AlbumEntityResponse> getSubject(@Query(value = "id") String id, @Query(value = "tags") String tags, @Query(value = "appKey") String appKey, @Query(value = "deviceId") String duid, @Query(value = "uid") String uid);
}
