/*
 * Adds nothing to ArtistHotSongsHandler. It passes sdk and callback up unchanged, for rank
 * replies.
 */
package com.selvanix.sdk;

import com.selvanix.sdk.callback.OnlineSongsCallback;

/**
 * Turns a rank answer into the song list for the caller, as ArtistHotSongsHandler.
 */
class RankSongsHandler extends ArtistHotSongsHandler {

    RankSongsHandler(XiamiSDK sdk, OnlineSongsCallback callback) {
        super(sdk, callback);
    }
}
