/*
 * Wraps one page of paid tracks with the total item count, total page count and current page
 * number. Each field's name is its response key, and an absent track list stays null.
 */
package com.jaltalor.platform.api.content.paid;

import com.jaltalor.platform.track.model.Track;

import java.util.List;

public class PaidContentResponse {

    public class PaidTrackPage {

        private List<Track> paid_tracks;
        private int total_count;

        private int total_page;

        private int current_page;

        public List<Track> getPaidTracks() {
            return paid_tracks;
        }

        public int getTotalCount() {
            return total_count;
        }

        public int getTotalPage() {
            return total_page;
        }

        public int getCurrentPage() {
            return current_page;
        }

    }

}
