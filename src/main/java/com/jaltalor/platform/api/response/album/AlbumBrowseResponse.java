/*
 * Gson target for one album page: the album's fields and the paging counts sit at the top level
 * beside the track list. Each field takes snake_case, camelCase and sometimes a bare key such as
 * id or title; when several appear, the last one in the JSON wins. Pairs of getters such as getId
 * and getAlbumId read one field, and getCoverUrl picks a cover from four fields.
 */
package com.jaltalor.platform.api.response.album;

import com.google.gson.annotations.SerializedName;
import com.jaltalor.platform.api.response.album.model.AlbumAnnouncer;
import com.jaltalor.platform.track.model.Track;

import java.util.List;

/**
 * Answer of albums/browse: the album's data with one page of its tracks.
 */
public class AlbumBrowseResponse {
    @SerializedName(value = "album_id", alternate = {"id", "albumId"})
    private long albumId;
    @SerializedName(value = "album_title", alternate = {"title", "albumTitle"})
    private String albumTitle;
    @SerializedName(value = "album_intro", alternate = {"intro", "albumIntro"})
    private String albumIntro;
    @SerializedName(value = "album_tags", alternate = {"tags", "albumTags"})
    private String albumTags;
    @SerializedName(value = "cover_url", alternate = "coverUrl")
    private String coverUrl;
    @SerializedName(value = "cover_url_small", alternate = "coverUrlSmall")
    private String coverUrlSmall;
    @SerializedName(value = "cover_url_middle", alternate = "coverUrlMiddle")
    private String coverUrlMiddle;
    @SerializedName(value = "cover_url_large", alternate = "coverUrlLarge")
    private String coverUrlLarge;
    @SerializedName(value = "background_url", alternate = "backgroundUrl")
    private String backgroundUrl;
    /**
     * announcer may be absent, which is why getAnnouncerName and getAnnouncerNickname check for
     * null.
     */
    @SerializedName(value = "announcer", alternate = "author")
    private AlbumAnnouncer announcer;
    @SerializedName(value = "play_count", alternate = "playCount")
    private long playCount;
    /**
     * Kept apart from totalCount: here total_count fills totalCount, whereas in Album it feeds the
     * track count.
     */
    @SerializedName(value = "include_track_count", alternate = {"track_count", "trackCount"})
    private long trackCount;
    @SerializedName(value = "updated_at", alternate = "updatedAt")
    private long updatedAt;
    /**
     * totalCount, totalPage and currentPage describe the track paging and stay 0 when absent.
     */
    @SerializedName(value = "total_count", alternate = "totalCount")
    private int totalCount;
    @SerializedName(value = "total_page", alternate = "totalPage")
    private int totalPage;
    @SerializedName(value = "current_page", alternate = {"page", "currentPage"})
    private int currentPage;
    /**
     * Uses the shared track.model.Track; the list is null when the JSON has no tracks key.
     */
    private List<Track> tracks;

    /**
     * Same field as getAlbumId, filled from album_id, id or albumId.
     */
    public long getId() {
        return albumId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return albumTitle;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getIntro() {
        return albumIntro;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getAlbumTags() {
        return albumTags;
    }

    /** The largest cover there is. */
    public String getCoverUrl() {
        // The order is coverUrl, then large, then middle, then small; null and empty both count as
        // missing.
        if (coverUrl != null && !coverUrl.isEmpty()) {
            return coverUrl;
        }
        if (coverUrlLarge != null && !coverUrlLarge.isEmpty()) {
            return coverUrlLarge;
        }
        // With coverUrl and large both null and middle set to m.jpg, the result is m.jpg. The
        // small cover is returned even when it is null or empty.
        return coverUrlMiddle != null && !coverUrlMiddle.isEmpty() ? coverUrlMiddle : coverUrlSmall;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public AlbumAnnouncer getAnnouncer() {
        return announcer;
    }

    /**
     * Null when no announcer object came in; even with one, the name itself may still be null.
     */
    public String getAnnouncerName() {
        return announcer == null ? null : announcer.getName();
    }

    public String getAnnouncerNickname() {
        return announcer == null ? null : announcer.getNickname();
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getTrackCount() {
        return trackCount;
    }

    public long getUpdatedAt() {
        return updatedAt;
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

    public List<Track> getTracks() {
        return tracks;
    }
}
