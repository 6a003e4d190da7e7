/*
 * When started, the thread sends Artists.detail with the artist id and description set to show,
 * and hands the stub on as the query's callback.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread that asks for an artist's detail with its description.
 */
class ArtistDetailRequest extends Thread {
    final XiamiSDK sdk;
    final long artistId;
    final ApiCallbacks.ResponseCallback stub;

    ArtistDetailRequest(XiamiSDK sdk, long artistId, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.artistId = artistId;
        this.stub = stub;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The id goes in as a boxed Long.
        params.put("id", artistId);
        params.put("description", "show");
        sdk.mm.queryMusic("Artists.detail", params, stub);
    }
}
