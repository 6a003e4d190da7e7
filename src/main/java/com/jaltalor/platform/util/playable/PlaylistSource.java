/*
 * Splits the parent's track conversion and cover lookup into chains of overridable steps: convert
 * goes through toPlayable to the parent's convert, and resolveImgUrl goes through getSourceTag,
 * getImageUrl and resolveCoverUrl to the parent's resolveImgUrl. Overriding any step replaces
 * every later step in its chain.
 */
package com.jaltalor.platform.util.playable;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.track.model.Track;

/**
 * The track-to-playable conversion of playlist.convert.PlaylistSource under the names some pages
 * override: toPlayable for the whole conversion, getSourceTag / getImageUrl / resolveCoverUrl for the
 * cover.
 */
public class PlaylistSource extends com.jaltalor.platform.playlist.convert.PlaylistSource {

    public PlaylistSource(String imgUrl) {
        super(imgUrl);
    }

    public static String getPlayUrl(Track content) {
        return resolveUrl(content);
    }

    @Override
    public Playable convert(Track content) {
        return toPlayable(content);
    }

    public Playable toPlayable(Track content) {
        // Calls super.convert rather than convert, because convert comes back here and the two
        // would loop forever.
        return super.convert(content);
    }

    @Override
    protected String resolveImgUrl(String imgUrl, Track content) {
        return getSourceTag(imgUrl, content);
    }

    protected String getSourceTag(String imgUrl, Track content) {
        return getImageUrl(imgUrl, content);
    }

    protected String getImageUrl(String imgUrl, Track content) {
        return resolveCoverUrl(imgUrl, content);
    }

    protected String resolveCoverUrl(String imgUrl, Track content) {
        // Must name super as well, since calling resolveImgUrl here would restart the chain.
        return super.resolveImgUrl(imgUrl, content);
    }
}
