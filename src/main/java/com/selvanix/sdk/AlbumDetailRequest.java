/*
 * Builds an id parameter map from albumId when the thread runs, and passes it with the method name
 * Albums.detail and the given stub to sdk.mm.queryMusic.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread that asks for an album's detail.
 */
class AlbumDetailRequest extends Thread {
    final XiamiSDK sdk;
    final long albumId;
    final ApiCallbacks.ResponseCallback stub;

    AlbumDetailRequest(XiamiSDK sdk, long albumId, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.albumId = albumId;
        this.stub = stub;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The id goes in as a boxed Long.
        params.put("id", albumId);
        sdk.mm.queryMusic("Albums.detail", params, stub);
    }
}
