/*
 * Calls sdk.getHotArtistsSync from run, so the work happens on whatever thread executes this
 * Runnable, then reports the list to callback.
 */
package com.selvanix.sdk;

import com.selvanix.sdk.callback.OnlineArtistsCallback;
import com.selvanix.sdk.entities.OnlineArtist;

import java.util.List;

/**
 * Runs the hot-artists request on its thread: code 0 with the list, or 1 with null on failure.
 */
class HotArtistsTask implements Runnable {
    final XiamiSDK sdk;
    final int pageSize;
    final int page;
    final OnlineArtistsCallback callback;

    /**
     * Takes pageSize before page, which is the reverse of the collect search workers.
     */
    HotArtistsTask(XiamiSDK sdk, int pageSize, int page, OnlineArtistsCallback callback) {
        this.sdk = sdk;
        this.pageSize = pageSize;
        this.page = page;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<OnlineArtist> artists = sdk.getHotArtistsSync(pageSize, page);
        // A null list is the only failure signal. Any non-null list reports 0, even an empty one.
        callback.onResponse(artists != null ? 0 : 1, artists);
    }
}
