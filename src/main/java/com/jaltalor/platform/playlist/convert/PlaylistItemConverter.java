/*
 * Turns album-detail audio items into Playables. The instance keeps a running counter, so items
 * converted by the same converter get consecutive order numbers starting at 0.
 */
package com.jaltalor.platform.playlist.convert;

import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Converter;

/**
 * <p>
 * 功能描述：解析需要的各项属性
 * <p>
 */
public class PlaylistItemConverter implements Converter<AlbumEntityResponse.AudioItem, Playable> {
    /**
     * Shared by all calls and never reset: three conversions yield 0, 1, 2, and a fourth call on
     * the same instance yields 3, so use one instance per list.
     */
    private int orderCounter = 0;

    @Override
    public Playable convert(AlbumEntityResponse.AudioItem audioItem) {
        Playable playable = new Playable();
        playable.setId(audioItem.getOriginId());
        playable.setTitle(audioItem.getName());
        playable.setDuration(audioItem.getDuration());
        // Size is always 0 for these items.
        playable.setSize(0);
        playable.setArtist(audioItem.getArtist());
        playable.setUrl(audioItem.getAudioUrl());
        playable.setImgUrl(audioItem.getImgUrl());
        playable.setPlayCount(audioItem.getPlaysCount());
        playable.setOrderNum(orderCounter++);
        String originAlbumId = audioItem.getOriginAlbumOriginId();
        playable.setAlbumId(originAlbumId == null ? "-1" : originAlbumId);// -1 表示无所属专辑
        return playable;
    }
}
