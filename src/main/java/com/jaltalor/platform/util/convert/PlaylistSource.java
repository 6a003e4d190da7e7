package com.jaltalor.platform.util.convert;

import com.jaltalor.platform.track.model.Track;

/**
 * playlist.convert.PlaylistSource whose cover hook is named getSourceTag.
 */
public class PlaylistSource extends com.jaltalor.platform.playlist.convert.PlaylistSource {

    public PlaylistSource(String imgUrl) {
        super(imgUrl);
    }

    @Override
    protected String resolveImgUrl(String imgUrl, Track content) {
        return getSourceTag(imgUrl, content);
    }

    protected String getSourceTag(String imgUrl, Track content) {
        return super.resolveImgUrl(imgUrl, content);
    }
}
