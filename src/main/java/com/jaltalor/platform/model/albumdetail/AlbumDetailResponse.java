/*
 * Models a single-audio detail reply as nested objects. AlbumDetailResponse adds a result to
 * BaseResponse, the result wraps one AudioDetail, and that holds the audio's ids, name, image and
 * audio URLs, artist, duration and play count. Callers walk getResult().getAudio(). No method here
 * assigns any field, so each getter returns whatever was set from outside, or null or zero if
 * nothing was.
 */
package com.jaltalor.platform.model.albumdetail;

import com.jaltalor.platform.api.response.BaseResponse;

public class AlbumDetailResponse extends BaseResponse {
    private AlbumDetailResult result;

    public AlbumDetailResult getResult() {
        return result;
    }

    @SuppressWarnings("unused")
    public class AlbumDetailResult {

        private AudioDetail audio;

        public AudioDetail getAudio() {
            return audio;
        }
    }

    @SuppressWarnings("unused")
    public class AudioDetail {
        private String id;
        private String originId;
        private String name;
        private String imgUrl;
        private String audioUrl;
        private String artist;
        private int duration;
        private long playsCount;

        public String getId() {
            return id;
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
}
