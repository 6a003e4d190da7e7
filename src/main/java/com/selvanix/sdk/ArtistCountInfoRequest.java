/*
 * Reuses ArtistHotSongsRequest's run, so it sends only the id parameter, under the method
 * Artists.countInfo.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

/**
 * Worker thread that asks for an artist's album and song counts.
 */
class ArtistCountInfoRequest extends ArtistHotSongsRequest {

    ArtistCountInfoRequest(XiamiSDK sdk, long artistId, ApiCallbacks.ResponseCallback stub) {
        super(sdk, artistId, stub, "Artists.countInfo");
    }
}
