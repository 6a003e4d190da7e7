/*
 * Adds nothing to ArtistHotSongsHandler, so it likewise reads the songs array of the reply's data
 * object.
 */
package com.selvanix.sdk;

import com.selvanix.sdk.callback.OnlineSongsCallback;

/**
 * Turns an album's detail into the list of its songs for the caller, as ArtistHotSongsHandler.
 */
class AlbumSongsHandler extends ArtistHotSongsHandler {

    AlbumSongsHandler(XiamiSDK sdk, OnlineSongsCallback callback) {
        super(sdk, callback);
    }
}
