/*
 * Adds nothing to ArtistHotSongsHandler. It only forwards sdk and callback to that constructor,
 * for radio replies.
 */
package com.selvanix.sdk;

import com.selvanix.sdk.callback.OnlineSongsCallback;

/**
 * Turns a radio's detail into the song list for the caller, as ArtistHotSongsHandler.
 */
class RadioSongsHandler extends ArtistHotSongsHandler {

    RadioSongsHandler(XiamiSDK sdk, OnlineSongsCallback callback) {
        super(sdk, callback);
    }
}
