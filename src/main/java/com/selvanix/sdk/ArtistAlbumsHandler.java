/*
 * Only a constructor that forwards sdk and callback to WeekHotAlbumsHandler; all parsing is
 * inherited from it.
 */
package com.selvanix.sdk;

import com.selvanix.sdk.callback.OnlineAlbumsCallback;

/**
 * Turns a page of an artist's albums into the album list for the caller, as WeekHotAlbumsHandler.
 */
class ArtistAlbumsHandler extends WeekHotAlbumsHandler {

    ArtistAlbumsHandler(XiamiSDK sdk, OnlineAlbumsCallback callback) {
        super(sdk, callback);
    }
}
