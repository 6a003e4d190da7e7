/*
 * Pushes a column's tracks to a device. buildXYAlbums describes the column as a free album,
 * AlbumEntityMapper turns each Track into an XYAudioEntity tagged with that album, and the album
 * and mapped list go to XYPushAudioToDeviceManager together with the start index, which is passed
 * through unchanged.
 */
package com.jaltalor.platform.flavor.impl.push;

import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.model.search.ColumnData;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.playable.PlaylistSource;

import java.util.List;

public class AlbumContentPusher {

    public void pushAlbumContent(
            ColumnData.ColumnItem column, List<Track> xyAudioEntityList, int index, int trackTotalCount) {
        // The total is the larger of the loaded count and the reported count: 20 loaded of 150
        // gives 150, while a reported 0 with 20 loaded gives 20, so the total is never below the
        // number of tracks sent.
        XYAlbums album = buildXYAlbums(column, Math.max(xyAudioEntityList.size(), trackTotalCount));
        List<XYAudioEntity> audioEntityList = CollectionUtils.mapNotNull(
                new AlbumEntityMapper(album.getAlbumImgUrl(), album), xyAudioEntityList);
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(
                album, audioEntityList, index);
    }

    private XYAlbums buildXYAlbums(ColumnData.ColumnItem column, int totalTracks) {
        XYAlbums xyAlbum = new XYAlbums();
        xyAlbum.setAlbumId(String.valueOf(column.getId()));
        xyAlbum.setAlbumName(column.getTitle());
        xyAlbum.setAlbumImgUrl(column.getCoverUrl());
        xyAlbum.setTotalTracks(totalTracks);
        xyAlbum.setShouldPaid(false);
        return xyAlbum;
    }

    public static class AlbumEntityMapper implements Converter<Track, XYAudioEntity> {

        private final XYAlbums album;
        private final String albumImageUrl;

        public AlbumEntityMapper(String albumImageUrl, XYAlbums album) {
            this.albumImageUrl = albumImageUrl;
            this.album = album;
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
            // The narrowing cast keeps only the low 32 bits of the size, so values above
            // Integer.MAX_VALUE wrap.
            audioEntity.setSize((int) track.getSize());
            // Every entity takes the id and name of the pushed column's album rather than any
            // album the track itself carries.
            if (album != null) {
                audioEntity.setAlbumId(String.valueOf(album.getAlbumId()));
                audioEntity.setAlbumTitle(album.getAlbumName());
            }
            return audioEntity;
        }

    }

}
