/*
 * Converts online Track records into Playables. The play URL comes from the track's play info when
 * that exists. The image comes from a fixed URL given at construction, or from each track's cover
 * when that URL is null. Subclasses build on convert or override resolveImgUrl.
 */
package com.jaltalor.platform.playlist.convert;

import com.jaltalor.platform.api.response.album.model.TrackModel;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Converter;

public class PlaylistSource implements Converter<Track, Playable> {
    private String imgUrl;

    /**
     * @param imgUrl 图片地址
     */
    public PlaylistSource(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Uses getPlayInfo().getPlayUrl() whenever play info is non-null, even if that nested URL is
     * null. It falls back to the track's own play URL only when play info is absent.
     */
    public static String resolveUrl(Track content) {
        if (content.getPlayInfo() != null) {
            return content.getPlayInfo().getPlayUrl();
        }
        return content.getPlayUrl();
    }

    @Override
    public Playable convert(Track content) {
        Playable item = new Playable();
        item.setId(String.valueOf(content.getDataId()));
        item.setTitle(content.getTrackTitle());
        item.setDuration(content.getDuration());
        item.setSize((int) content.getDownloadSize());
        // getAnnouncer() must be non-null, or the conversion throws a NullPointerException.
        item.setArtist(content.getAnnouncer().getNickname());
        item.setUrl(resolveUrl(content));
        item.setImgUrl(resolveImgUrl(imgUrl, content));
        item.setPlayCount(content.getPlayCount());
        item.setOrderNum(content.getOrderNum());
        TrackModel trackModel = content.getAlbum();
        // Album id and title stay unset when the track has no album.
        if (trackModel != null) {
            item.setAlbumId(String.valueOf(trackModel.getId()));
            item.setAlbumTitle(trackModel.getTitle());
        }
        return item;
    }

    /**
     * A non-null constructor URL applies to every track. The loaders pass null, so each item gets
     * its own cover.
     */
    protected String resolveImgUrl(String imgUrl, Track content) {
        return imgUrl == null ? content.getCoverUrl() : imgUrl;
    }

}
