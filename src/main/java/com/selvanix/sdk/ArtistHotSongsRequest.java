/*
 * When started, the thread sends a query with only the id parameter. The method name defaults to
 * Artists.hotSongs, and ArtistCountInfoRequest supplies Artists.countInfo through the second
 * constructor.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread that asks for an artist's hot songs.
 */
class ArtistHotSongsRequest extends Thread {
    final XiamiSDK sdk;
    final long artistId;
    final ApiCallbacks.ResponseCallback stub;
    final String method;

    ArtistHotSongsRequest(XiamiSDK sdk, long artistId, ApiCallbacks.ResponseCallback stub) {
        this(sdk, artistId, stub, "Artists.hotSongs");
    }

    /** Asks for method (an Artists.* query) instead. */
    ArtistHotSongsRequest(XiamiSDK sdk, long artistId, ApiCallbacks.ResponseCallback stub, String method) {
        this.sdk = sdk;
        this.artistId = artistId;
        this.stub = stub;
        this.method = method;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only id is sent for every method this class carries, so paging is never part of the
        // request.
        params.put("id", artistId);
        sdk.mm.queryMusic(method, params, stub);
    }
}
