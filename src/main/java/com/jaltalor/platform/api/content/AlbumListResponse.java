/*
 * Models one page of an album listing: the albums plus total count, total page and current page,
 * with Gson's SerializedName mapping the snake_case response keys onto camel-case fields.
 */
package com.jaltalor.platform.api.content;

import com.jaltalor.platform.api.response.album.model.Album;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumListResponse {

    public class AlbumPage {

        /**
         * Has no SerializedName, so it binds to a key named exactly albums and stays null when the
         * response omits it.
         */
        private List<Album> albums;
        @SerializedName("total_count")
        private int totalCount;

        @SerializedName("total_page")
        private int totalPage;

        @SerializedName("current_page")
        private int currentPage;

        public List<Album> getAlbums() {
            return albums;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

    }

}
