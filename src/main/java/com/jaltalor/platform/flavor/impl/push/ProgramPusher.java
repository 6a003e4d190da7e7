/*
 * Pushes a program's audio items to a device. buildXYAlbums turns an AlbumEntity into a free
 * XYAlbums, ProgramEntityMapper converts each AudioItem, and the album, list and unchanged start
 * index go to XYPushAudioToDeviceManager. The album id string is built once and handed to the
 * mapper, so the album and every entity carry exactly the same id.
 */
package com.jaltalor.platform.flavor.impl.push;

import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;

import java.util.List;

public class ProgramPusher {

    public void pushProgram(AlbumEntityResponse.AlbumEntity album,
                            List<AlbumEntityResponse.AudioItem> audioItemList, int index) {
        XYAlbums xyAlbums = buildXYAlbums(album);
        List<XYAudioEntity> audioEntityList = buildAudioEntities(
                audioItemList, album.getTitle(), xyAlbums.getAlbumId());
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(
                xyAlbums, audioEntityList, index);
    }

    private XYAlbums buildXYAlbums(AlbumEntityResponse.AlbumEntity album) {
        XYAlbums xyAlbum = new XYAlbums();
        xyAlbum.setAlbumId(String.valueOf(album.getId()));
        xyAlbum.setAlbumName(album.getTitle());
        xyAlbum.setAlbumImgUrl(album.getCoverUrl());
        // The total counts the album's own audio list, or 0 when that list is null; it need not
        // match the separately passed audioItemList.
        xyAlbum.setTotalTracks(album.getAudios() == null ? 0 : album.getAudios().size());
        xyAlbum.setShouldPaid(false);
        return xyAlbum;
    }

    private List<XYAudioEntity> buildAudioEntities(List<AlbumEntityResponse.AudioItem> values,
                                                   String albumTitle, String albumId) {
        return CollectionUtils.mapNotNull(new ProgramEntityMapper(albumTitle, albumId), values);
    }

    /**
     * The item's origin id becomes the entity id and the size is always 0; the album title and id
     * are fixed per mapper rather than read from each item.
     */
    public class ProgramEntityMapper implements Converter<AlbumEntityResponse.AudioItem, XYAudioEntity> {

        private final String albumTitle;
        private final String albumId;

        public ProgramEntityMapper(String albumTitle, String albumId) {
            this.albumId = albumId;
            this.albumTitle = albumTitle;
        }

        @Override
        public XYAudioEntity convert(AlbumEntityResponse.AudioItem audioItem) {
            XYAudioEntity audioEntity = new XYAudioEntity();
            audioEntity.setId(audioItem.getOriginId());
            audioEntity.setTitle(audioItem.getName());
            audioEntity.setArtist(audioItem.getArtist());
            audioEntity.setUrl(audioItem.getAudioUrl());
            audioEntity.setImgUrl(audioItem.getImgUrl());
            audioEntity.setShouldPaid(false);
            audioEntity.setDuration(audioItem.getDuration());
            audioEntity.setSize(0);
            audioEntity.setAlbumId(albumId);
            audioEntity.setAlbumTitle(albumTitle);
            return audioEntity;
        }

    }

}
