/*
 * Models an album's content reply. The result wraps a Content that pairs the album's own summary
 * with one page of its tracks, so both arrive together. A caller reads getResult().getContent(),
 * then takes getAlbum() for the header and getPage().getList() for the tracks. Paging uses pageNo,
 * count and totalPage on the track page. No method here writes a field, so missing parts come back
 * as null or zero.
 */
package com.jaltalor.platform.model.albumlist;

import com.jaltalor.platform.api.response.BaseResponse;

import java.util.List;

public class AlbumContentResponse extends BaseResponse {

    private ContentResult result;

    public ContentResult getResult() {
        return result;
    }

    @SuppressWarnings("unused")
    public class ContentResult {
        private Content content;

        public Content getContent() {
            return content;
        }
    }

    /**
     * Album and track page are held side by side, so a caller can render the album header without
     * a second request.
     */
    @SuppressWarnings("unused")
    public class Content {
        private AlbumItem album;
        private TrackPage page;

        public AlbumItem getAlbum() {
            return album;
        }

        public TrackPage getPage() {
            return page;
        }
    }

    /**
     * count is stored separately from the list size, so the two can differ. Callers that need the
     * total should read getCount() rather than measure the list.
     */
    @SuppressWarnings("unused")
    public class TrackPage {
        private int pageNo;
        private int count;
        private int totalPage;
        private List<Track> list;

        public int getPageNo() {
            return pageNo;
        }

        public int getCount() {
            return count;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<Track> getList() {
            return list;
        }
    }

    @SuppressWarnings("unused")
    public class Track {
        /**
         * Each track carries both a String originId and an int identityId, and they are read
         * through separate getters, so the two must not be mixed up.
         */
        private String originId;
        private int identityId;
        private String name;
        private String imgUrl;
        private String audioUrl;
        private String artist;
        private int duration;
        private long playsCount;

        public int getIdentityId() {
            return identityId;
        }

        public String getOriginId() {
            return originId;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getArtist() {
            return artist;
        }

        public int getDuration() {
            return duration;
        }

        public long getPlaysCount() {
            return playsCount;
        }
    }

    /**
     * This album type has the same simple name as AlbumEntityResponse.AlbumItem but different
     * fields. Its identityId is an int and its tags are one String, so imports must pick the right
     * one.
     */
    @SuppressWarnings("unused")
    public class AlbumItem {
        private int identityId;
        private String name;
        private String imgUrl;
        private String description;
        private String tags;

        public int getIdentityId() {
            return identityId;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getTags() {
            return tags;
        }
    }
}
