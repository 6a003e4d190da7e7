/*
 * Models one page of track search results with total page and current page counters mapped from
 * snake_case keys. The tracks list binds by its plain name and stays null if absent.
 */
package com.jaltalor.platform.api.content.search;

import com.jaltalor.platform.track.model.Track;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackSearchResponse {

    public class TrackSearchPage {

        @SerializedName("total_page")
        private int totalPage;
        @SerializedName("current_page")
        private int currentPage;
        private List<Track> tracks;

        public int getTotalPage() {
            return totalPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public List<Track> getTracks() {
            return tracks;
        }

    }

}
