package com.jaltalor.platform.util.converter;

import com.jaltalor.platform.track.model.Track;

/**
 * playlist.convert.PlaylistSource whose cover hook is named getImageUrl.
 */
public class PlaylistSource extends com.jaltalor.platform.playlist.convert.PlaylistSource {

    public PlaylistSource(String imgUrl) {
        super(imgUrl);
    }

    @Override
    protected String resolveImgUrl(String imgUrl, Track content) {
        return getImageUrl(imgUrl, content);
    }

    protected String getImageUrl(String imgUrl, Track content) {
        return super.resolveImgUrl(imgUrl, content);
    }
}
