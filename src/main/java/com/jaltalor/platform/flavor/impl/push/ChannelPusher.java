/*
 * Pushes channel tracks from an album-list response to a device. buildXYAlbums describes the Album
 * as free, ChannelEntityMapper copies each response track's own URL, artist and cover into an
 * XYAudioEntity, and the album, list and unchanged start index go to XYPushAudioToDeviceManager.
 * Unlike the Track-based pushers, no play URL is derived here; the URL in the response is used as
 * is.
 */
package com.jaltalor.platform.flavor.impl.push;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.model.response.albumlist.AlbumListResponse;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;

import java.util.List;

public class ChannelPusher {

    public void pushChannel(Album album, List<AlbumListResponse.Track> trackList, int index) {
        XYAlbums xyAlbums = buildXYAlbums(album);
        List<XYAudioEntity> audioEntityList = buildAudioEntities(trackList, album.getCoverUrl(), album);
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(
                xyAlbums, audioEntityList, index);
    }

    private XYAlbums buildXYAlbums(Album album) {
        XYAlbums xyAlbum = new XYAlbums();
        xyAlbum.setAlbumId(String.valueOf(album.getId()));
        xyAlbum.setAlbumName(album.getTitle());
        xyAlbum.setAlbumImgUrl(album.getCoverUrl());
        // The long total count is narrowed to int and can differ from the number of tracks pushed.
        xyAlbum.setTotalTracks((int) album.getTotalCount());
        xyAlbum.setShouldPaid(false);
        return xyAlbum;
    }

    private List<XYAudioEntity> buildAudioEntities(List<AlbumListResponse.Track> trackList,
                                                   String xyImgUrl, Album album) {
        return CollectionUtils.mapNotNull(
                new ChannelEntityMapper(xyImgUrl, album), trackList);
    }

    public static class ChannelEntityMapper implements Converter<AlbumListResponse.Track, XYAudioEntity> {

        private final Album album;
        private final String albumImageUrl;

        public ChannelEntityMapper(String albumImageUrl, Album album) {
            this.albumImageUrl = albumImageUrl;
            this.album = album;
        }

        @Override
        public XYAudioEntity convert(AlbumListResponse.Track track) {
            XYAudioEntity audioEntity = new XYAudioEntity();
            audioEntity.setId(String.valueOf(track.getId()));
            audioEntity.setTitle(track.getTitle());
            audioEntity.setArtist(track.getArtist());
            audioEntity.setUrl(track.getUrl());
            audioEntity.setImgUrl(track.getImgUrl());
            audioEntity.setShouldPaid(false);
            audioEntity.setDuration(track.getDuration());
            // Size is always sent as 0 for channel tracks.
            audioEntity.setSize(0);
            // Album id and title come from the Album given to the mapper, not from the track, so
            // every entity in one push shares them; pushChannel always passes a non-null album,
            // since it has already read its cover URL.
            if (album != null) {
                audioEntity.setAlbumId(String.valueOf(album.getId()));
                audioEntity.setAlbumTitle(album.getTitle());
            }
            return audioEntity;
        }

    }

}
