/*
 * Maps a downloaded track to a Playable marked TYPE_LOCAL, with the file path as its URL. The
 * image and album fields come from the DownloadAlbum passed to the constructor, so one instance
 * serves every track of that album.
 */
package com.jaltalor.platform.playlist.convert;

import com.jaltalor.platform.download.model.DownloadAlbum;
import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Converter;

public class AlbumTrackConverter implements Converter<DownloadTrack, Playable> {
    private final String imgUrl;
    private final DownloadAlbum albumInfo;

    public AlbumTrackConverter(DownloadAlbum albumInfo) {
        // The image URL is read only once, here. Album id and title are read from albumInfo on
        // every convert call, so only they pick up later changes to that object.
        this.imgUrl = albumInfo.getImgUrl();
        this.albumInfo = albumInfo;
    }

    @Override
    public Playable convert(DownloadTrack entity) {
        Playable item = new Playable();
        item.setId(entity.getTrackId());
        item.setTitle(entity.getTitle());
        item.setDuration(entity.getDuration());
        item.setSize(entity.getSize());
        item.setArtist(entity.getArtist());
        item.setUrl(entity.getPath());
        item.setImgUrl(imgUrl);
        item.setType(Playable.TYPE_LOCAL);
        // Local items start with a play count of zero; no order number is set.
        item.setPlayCount(0L);
        item.setAlbumId(albumInfo.getAlbumId());
        item.setAlbumTitle(albumInfo.getTitle());
        return item;
    }
}
