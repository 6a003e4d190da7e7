/*
 * Models a list of play history entries. Each entry describes the track and album played, their
 * paid and VIP flags, the track duration, where playback stopped and when it ended. The outer list
 * binds by its field name, and each entry's snake_case keys bind through SerializedName.
 * getCoverUrl folds the three cover sizes into one URL.
 */
package com.jaltalor.platform.api.history;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayHistoryResponse {

    /**
     * Null when the response lacks play_histories, so callers must check before iterating.
     */
    private List<PlayHistory> play_histories;

    public List<PlayHistory> getPlayHistories() {
        return play_histories;
    }

    public class PlayHistory {

        @SerializedName("album_id")
        private long albumId;
        @SerializedName("album_title")
        private String albumTitle;
        @SerializedName("content_type")
        private int contentType;
        @SerializedName("is_paid")
        private boolean isPaid;
        @SerializedName("is_vipfree")
        private boolean isVipfree;
        @SerializedName("is_vip_exclusive")
        private boolean isVipExclusive;
        @SerializedName("track_id")
        private long trackId;
        @SerializedName("track_title")
        private String trackTitle;
        @SerializedName("track_duration")
        private int trackDuration;
        /**
         * No unit conversion happens here; break_second and track_duration are kept as the raw
         * integers the response sends.
         */
        @SerializedName("break_second")
        private int breakSecond;
        /**
         * Kept as a long with no parsing or conversion in this class.
         */
        @SerializedName("play_end_at")
        private long playEndAt;
        @SerializedName("track_cover_url_large")
        private String trackCoverUrlLarge;
        @SerializedName("track_cover_url_middle")
        private String trackCoverUrlMiddle;
        @SerializedName("track_cover_url_small")
        private String trackCoverUrlSmall;

        public String getTrackTitle() {
            return trackTitle;
        }

        /**
         * Returns the first non-empty cover in the order large, middle, small. With only the small
         * URL set it returns that, and with none set it returns an empty string, never null.
         */
        public String getCoverUrl() {
            if (!TextUtils.isEmpty(trackCoverUrlLarge)) {
                return trackCoverUrlLarge;
            } else if (!TextUtils.isEmpty(trackCoverUrlMiddle)) {
                return trackCoverUrlMiddle;
            } else if (!TextUtils.isEmpty(trackCoverUrlSmall)) {
                return trackCoverUrlSmall;
            }
            return "";
        }

        public long getPlayEndAt() {
            return playEndAt;
        }

        public int getContentType() {
            return contentType;
        }

        public long getTrackId() {
            return trackId;
        }

        public long getAlbumId() {
            return albumId;
        }

        public boolean isPaid() {
            return isPaid;
        }

        public boolean isVipFree() {
            return isVipfree;
        }

        public boolean isVipExclusive() {
            return isVipExclusive;
        }

        public int getTrackDuration() {
            return trackDuration;
        }

        public int getBreakSecond() {
            return breakSecond;
        }

        public String getAlbumTitle() {
            return albumTitle;
        }

    }

}
