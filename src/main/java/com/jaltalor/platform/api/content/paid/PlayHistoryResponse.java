/*
 * Gson target for one page of play history. Fields absent from the JSON keep 0 or null, so tracks
 * is null rather than empty when it is missing.
 */
package com.jaltalor.platform.api.content.paid;

import com.google.gson.annotations.SerializedName;
import com.jaltalor.platform.track.model.Track;

import java.util.List;

/**
 * Answer of tracks/get_last_play_tracks: one page of recently played tracks.
 */
public class PlayHistoryResponse {
    /**
     * Whichever of current_page, page or currentPage comes last in the JSON sets currentPage.
     */
    @SerializedName(value = "current_page", alternate = {"page", "currentPage"})
    private int currentPage;
    @SerializedName(value = "total_count", alternate = "totalCount")
    private int totalCount;
    @SerializedName(value = "total_page", alternate = "totalPage")
    private int totalPage;
    private List<Track> tracks;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
