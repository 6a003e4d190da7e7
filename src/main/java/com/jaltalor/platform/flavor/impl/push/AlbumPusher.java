/*
 * Pushes a list of Track objects to a device under a free album built from an Album model.
 * AudioEntityMapper converts each track, and the album, the list and the unchanged start index go
 * to XYPushAudioToDeviceManager. TrackPusher reuses AudioEntityMapper, which is why it reads album
 * details from each track rather than from the pushed album.
 */
package com.jaltalor.platform.flavor.impl.push;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.response.album.model.TrackModel;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.playable.PlaylistSource;

import java.util.List;

public class AlbumPusher {

    public void pushAlbum(Album album, List<Track> trackList, int index) {
        XYAlbums xyAlbums = buildXYAlbums(album);
        List<XYAudioEntity> audioEntityList = buildAudioEntities(trackList, album.getCoverUrl());
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(
                xyAlbums, audioEntityList, index);
    }

    private XYAlbums buildXYAlbums(Album album) {
        XYAlbums xyAlbum = new XYAlbums();
        xyAlbum.setAlbumId(String.valueOf(album.getId()));
        xyAlbum.setAlbumName(album.getTitle());
        xyAlbum.setAlbumImgUrl(album.getCoverUrl());
        // The album's long total count is narrowed to int and is reported as is, independent of
        // how many tracks are in the pushed list.
        xyAlbum.setTotalTracks((int) album.getTotalCount());
        xyAlbum.setShouldPaid(false);
        return xyAlbum;
    }

    private List<XYAudioEntity> buildAudioEntities(List<Track> trackList, String xyImgUrl) {
        return CollectionUtils.mapNotNull(new AudioEntityMapper(xyImgUrl), trackList);
    }

    /**
     * Builds one free XYAudioEntity per track; convert takes each cover and play URL from the
     * track itself.
     */
    public static class AudioEntityMapper implements Converter<Track, XYAudioEntity> {

        private String albumImageUrl;

        public AudioEntityMapper(String albumImageUrl) {
            this.albumImageUrl = albumImageUrl;
        }

        @Override
        public XYAudioEntity convert(Track track) {
            XYAudioEntity audioEntity = new XYAudioEntity();
            audioEntity.setId(String.valueOf(track.getId()));
            audioEntity.setTitle(track.getTitle());
            audioEntity.setArtist(track.getAnnouncer() == null ? null : track.getAnnouncer().getNickname());
            audioEntity.setUrl(PlaylistSource.getPlayUrl(track));
            audioEntity.setImgUrl(track.getCoverUrl());
            audioEntity.setShouldPaid(false);
            audioEntity.setDuration(track.getDuration());
            // The narrowing cast keeps only the low 32 bits, so sizes above Integer.MAX_VALUE
            // wrap.
            audioEntity.setSize((int) track.getSize());
            // Album id and title are the track's own, so tracks from different albums keep their
            // own ids; a track with no album model leaves both unset.
            TrackModel model = track.getAlbum();
            if (model != null) {
                audioEntity.setAlbumId(String.valueOf(model.getId()));
                audioEntity.setAlbumTitle(model.getTitle());
            }
            return audioEntity;
        }

    }

}
