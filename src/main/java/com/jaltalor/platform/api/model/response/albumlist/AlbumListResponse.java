/*
 * Gson target with nested levels: data.list holds the album and pageInfo, and pageInfo holds the
 * paging counts and the track list. Any level missing from the JSON stays null, so callers check
 * each getter in turn: getData(), then getList(), then getPageInfo(). No field carries
 * @SerializedName, so under default Gson naming the keys are spelled like the fields, such as
 * pageInfo and coverUrl.
 */
package com.jaltalor.platform.api.model.response.albumlist;

import com.jaltalor.platform.api.response.BaseResponse;

import java.util.List;

/**
 * Answer of api/resource/getAlbumAudioList: data.list holds the album and one page of its tracks.
 */
public class AlbumListResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private AlbumListData list;

        public AlbumListData getList() {
            return list;
        }
    }

    public static class AlbumListData {
        private AlbumItem album;
        private PageInfo pageInfo;

        public AlbumItem getAlbum() {
            return album;
        }

        public PageInfo getPageInfo() {
            return pageInfo;
        }
    }

    public static class PageInfo {
        /**
         * currentPage, totalCount and totalPage stay 0 when the page info lacks them.
         */
        private int currentPage;
        private int totalCount;
        private int totalPage;
        /**
         * Track here is the nested AlbumListResponse.Track, not the track.model.Track used by
         * other answers.
         */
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

    public static class AlbumItem {
        private long id;
        private String name;
        private String coverUrl;
        private String intro;
        private String briefIntro;
        private String announcerName;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Reads the same name field as getName, for callers that ask for a title.
         */
        public String getTitle() {
            return name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getIntro() {
            return intro;
        }

        public String getBriefIntro() {
            return briefIntro;
        }

        public String getAnnouncerName() {
            return announcerName;
        }
    }

    /**
     * Holds seven fields; duration is an int and playCount a long, and both are 0 when absent.
     */
    public static class Track {
        private long id;
        private String title;
        private String artist;
        private String imgUrl;
        private String url;
        private int duration;
        private long playCount;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getArtist() {
            return artist;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getUrl() {
            return url;
        }

        public int getDuration() {
            return duration;
        }

        public long getPlayCount() {
            return playCount;
        }
    }
}
