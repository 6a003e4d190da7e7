/*
 * Models search results. SearchPage reports the total count, total pages and current page,
 * alongside a list of SearchItem entries. Each SearchItem holds either an Album or a Track, and
 * getItem returns whichever is present, so callers must check its type.
 */
package com.jaltalor.platform.model.search;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.track.model.Track;

import java.util.List;

public class SearchResponse {

    /**
     * Static, unlike the other nested types, so it can be created without a response instance and
     * filled through its setters.
     */
    @SuppressWarnings("unused")
    public static class SearchItem {
        private Album album;
        private Track track;

        public void setAlbum(Album album) {
            this.album = album;
        }

        public void setTrack(Track track) {
            this.track = track;
        }

        /**
         * Album wins when both are set. With neither set the result is null, so callers need both
         * an instanceof check and a null check.
         */
        public Object getItem() {
            return album != null ? album : track;
        }
    }

    @SuppressWarnings("unused")
    public class SearchPage {
        private int total_count;
        private int total_page;
        private int current_page;
        private List<SearchItem> values;

        public int getTotalCount() {
            return total_count;
        }

        public List<SearchItem> getValues() {
            return values;
        }

        public int getTotalPage() {
            return total_page;
        }

        public int getCurrentPage() {
            return current_page;
        }
    }
}
