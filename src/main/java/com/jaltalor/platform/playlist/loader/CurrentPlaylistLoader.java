/*
 * Fetches tracks by keyword through KeyAlbumLoader and converts them with PlaylistSource before
 * delivering them through the base class. When something is playing, the request also carries the
 * current playable's id and a position value; otherwise both are null.
 */
package com.jaltalor.platform.playlist.loader;

import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.playlist.convert.PlaylistSource;
import com.jaltalor.platform.album.load.KeyAlbumLoader;

import java.util.List;

public class CurrentPlaylistLoader extends BasePlaylistLoader {
    @Override
    public void loadPage(final int page, final boolean after) {
        // Returns early without a callback, because delivery would call it directly.
        if (callback == null) {
            return;
        }
        KeyAlbumLoader keyAlbumLoader = new KeyAlbumLoader(subscription, new KeyAlbumLoader.Callback2() {
            @Override
            public void onSuccess(List<Track> dataList) {
                List<Playable> contentList = CollectionUtils.mapNotNull(new PlaylistSource(null), dataList);
                deliverSuccess(contentList, page, after);
            }

            @Override
            public void onFailure(String message) {
                deliverFailure(message);
            }
        });
        keyAlbumLoader.setKeyword(playlistPage.getPlaylistValue());
        Playable content = LocalAudioPlayer.getDefaultInstance().getCurrentPlayable();
        if (content != null) {
            // Integer division drops the remainder: a value of 2500 becomes 2, which is then sent
            // as text.
            int at = LocalAudioPlayer.getDefaultInstance().getBufferPercent();
            at = at / 1000;
            keyAlbumLoader.loadKeyAlbum(content.getId(), String.valueOf(at));
        } else {
            // With nothing playing, both arguments are passed as null.
            keyAlbumLoader.loadKeyAlbum(null, null);
        }
    }
}
