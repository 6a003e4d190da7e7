/*
 * Loads one channel's tracks by keyword and forwards the result to a ChannelCallback. Each
 * loadTracks call builds a fresh KeyAlbumLoader that shares the presenter's subscription holder,
 * sets the channel id as its keyword and starts it. Success and failure messages are passed on
 * unchanged, so a caller can get one result per call.
 */
package com.jaltalor.platform.component.myfm.presenter;

import com.jaltalor.platform.album.load.KeyAlbumLoader;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * Loads the tracks of one FM channel (the channel's next tracks from the one-click-listen API)
 * for the channel pages of the FM screen.
 */
public class ChannelPresenter {
    private final SubscriptionEnable subscriptions;

    public ChannelPresenter(SubscriptionEnable subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void loadTracks(String channelId, final ChannelCallback callback) {
        // The loader is local to this call, so two overlapping calls run independently and each
        // reports to its own callback.
        KeyAlbumLoader loader = new KeyAlbumLoader(subscriptions, new KeyAlbumLoader.Callback2() {
            @Override
            public void onSuccess(List<Track> tracks) {
                callback.onTracksLoaded(tracks);
            }

            @Override
            public void onFailure(String errorMessage) {
                callback.onLoadFailed(errorMessage);
            }
        });
        loader.setKeyword(channelId);
        // The keyword has to be set before this call starts the load; both arguments are left null
        // here.
        loader.loadKeyAlbum(null, null);
    }

    public interface ChannelCallback {
        void onTracksLoaded(List<Track> tracks);

        void onLoadFailed(String error);
    }
}
