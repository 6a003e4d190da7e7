/*
 * Declares search calls: hot words by category and industry, a hot-word list fetched from a full
 * URL, and album and track searches. The two v2 searches share one parameter list and differ only
 * in path and in the page type returned.
 */
package com.jaltalor.platform.api.service2;

import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.OpenApi;
import com.jaltalor.network.http.Query;
import com.jaltalor.platform.api.content.search.AlbumSearchResponse;
import com.jaltalor.platform.api.content.search.ResultsResponse;
import com.jaltalor.platform.api.content.search.SearchWordResponse;
import com.jaltalor.platform.api.content.search.TrackSearchResponse;
import com.jaltalor.rxcore.Observable;

import java.util.List;

public interface SearchApi {

    @OpenApi
    @GET(value = "search/hot_words")
    Observable<List<SearchWordResponse>> categoryHotWords(@Query(value = "top") int top, @Query(value = "category_id") int categoryId,@Query(value = "industry_id") int industryId);

    @OpenApi(value = 0)
    @GET(value = "https://api.audio.example/audio-os-api/api/app/os/get_hot_word_list")
    Observable<ResultsResponse> getHotWordList(@Query(value = "industryId") int industryId, @Query(value = "appKey") String dk, @Query(value = "clientOsType") int clientOsType, @Query(value = "deviceId") String duid, @Query(value = "sn") String sn, @Query(value = "version") String version);

    /**
     * title is flagged encoded = true, which no other query parameter here is. is_paid is a
     * String, while desc is a boolean.
     */
    @OpenApi
    @GET(value = "v2/search/albums")
    Observable<AlbumSearchResponse.AlbumSearchPage> searchAlbumsV2(@Query(value = "title", encoded = true) String title, @Query(value = "is_paid") String isPaid, @Query(value = "page") int page, @Query(value = "industry_id") int industryId, @Query(value = "desc") boolean desc, @Query(value = "sort_by") String sortBy);

    @OpenApi
    @GET(value = "v2/search/tracks")
    Observable<TrackSearchResponse.TrackSearchPage> searchTracksV2(@Query(value = "title", encoded = true) String title, @Query(value = "is_paid") String isPaid, @Query(value = "page") int page, @Query(value = "industry_id") int industryId, @Query(value = "desc") boolean desc, @Query(value = "sort_by") String sortBy);
}
