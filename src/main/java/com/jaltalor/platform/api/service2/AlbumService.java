package com.jaltalor.platform.api.service2;

import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.OpenApi;
import com.jaltalor.network.http.Query;
import com.jaltalor.platform.model.albumlist.AlbumListResponse;
import com.jaltalor.platform.model.albumlist.RelativeAlbums;
import com.jaltalor.platform.api.content.CategoryResponse;
import com.jaltalor.platform.api.content.MetadataResponse;
import com.jaltalor.platform.api.content.search.AlbumSearchResponse;
import com.jaltalor.platform.api.response.album.AlbumBrowseResponse;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.rxcore.Observable;

import java.util.List;

/**
 * 专辑相关接口
 */

public interface AlbumService {

    /**
     * 获取专辑信息及列表
     */
    @GET("api/resource/getAlbumAudioList")
    Observable<com.jaltalor.platform.api.model.response.albumlist.AlbumListResponse> getAlbumAudioList(@Query("id") String albumId, @Query("pageNo") int pageNo);

    /**
     * 按分类获取专辑列表
     */
    @GET("api/resource/getAlbumListByCategoryId")
    Observable<AlbumListResponse> getAlbumListByCategoryId(@Query("originCategoryId") String categoryId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);


    /**
     * 专辑浏览
     */
    @OpenApi
    @GET("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/albums/browse")
    Observable<AlbumBrowseResponse> albumsBrowse(@Query("album_id") String albumId, @Query("sort") String sort, @Query("page") int page, @Query("uid") String uid);

    /**
     * 专辑推荐
     */
    @OpenApi
    @GET("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/v2/albums/relative_album")
    Observable<RelativeAlbums> v2AlbumsRelativeAlbum(@Query("album_id") long id);

    /**
     * 声音的相关专辑
     */
    @OpenApi
    @GET("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/v2/tracks/relative_album")
    Observable<RelativeAlbums> v2TracksRelativeAlbum(@Query("track_id") long id);

    /**
     * Get metadata list.
     */
    @OpenApi
    @GET("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/metadata/list")
    Observable<List<MetadataResponse.MetadataNode>> metadataList(@Query("category_id") String categoryId);

    /**
     * Get album list.
     */
    @OpenApi
    @GET("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/metadata/albums")
    Observable<com.jaltalor.platform.api.content.AlbumListResponse.AlbumPage> metadataAlbums(@Query("category_id") String categoryId, @Query("metadata_attributes") String metadataAttributes,
                                                           @Query("calc_dimension") int calcDimension, @Query("page") int page, @Query("count") int count);

    /**
     * Get album list.
     */
    @OpenApi
    @GET("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/v2/albums/list")
    Observable<com.jaltalor.platform.api.content.AlbumListResponse.AlbumPage> v2AlbumsList(@Query("category_id") String categoryId, @Query("tag_name") String tagName,
                                                         @Query("calc_dimension") int calcDimension, @Query("page") int page, @Query("count") int count);

    /**
     * Get track list.
     */
    @OpenApi
    @GET("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/tracks/get_batch")
    Observable<List<Track>> tracksGetBatch(@Query("ids") String ids);

    /**
     * 猜你喜欢专辑
     */
    @OpenApi
    @GET("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/v2/albums/guess_like")
    Observable<List<Album>> v2AlbumsGuessLike(@Query("device_type") int deviceType, @Query("device_id") String deviceId,
                                              @Query("like_count") int likeCount, @Query("contains_paid") boolean containsPaid);

    /**
     * 排行榜单
     */
    @OpenApi
    @GET("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/v3/ranks/albums")
    Observable<AlbumSearchResponse.AlbumSearchPage> getRanksAlbums(@Query("rank_list_id") int rankListId, @Query("page") int page,
                                                                   @Query("count") int count);

    /**
     * 分类列表
     */
    @OpenApi
    @GET("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/categories/list")
    Observable<List<CategoryResponse.Category2>> categoriesList();
}
