/*
 * Models one page of album search results: the matched albums plus total count, total page and
 * current page, with SerializedName mapping the snake_case keys onto camel-case fields.
 */
package com.jaltalor.platform.api.content.search;

import com.jaltalor.platform.api.response.album.model.Album;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumSearchResponse {

    public class AlbumSearchPage {

        @SerializedName("total_count")
        private int totalCount;
        @SerializedName("total_page")
        private int totalPage;
        @SerializedName("current_page")
        private int currentPage;
        /**
         * Binds by its plain name albums and is null when the response omits it.
         */
        private List<Album> albums;

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public List<Album> getAlbums() {
            return albums;
        }

    }

}
