/*
 * When this thread runs, it sends a "Songs.detailWithEncrypt" query for one song id at the given
 * quality through sdk.mm, with stub as the callback for the reply.
 */
package com.selvanix.sdk;

import com.selvanix.sdk.entities.OnlineSong;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread that asks for a song's detail at the chosen quality.
 */
class SongDetailRequest extends Thread {
    final XiamiSDK sdk;
    final long id;
    final OnlineSong.Quality quality;
    final ApiCallbacks.ResponseCallback stub;

    SongDetailRequest(XiamiSDK sdk, long id, OnlineSong.Quality quality, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.id = id;
        this.quality = quality;
        this.stub = stub;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        // id goes in as a boxed Long. Any value, including 0 or a negative one, is sent unchecked.
        params.put("id", id);
        // The enum constant name is sent as the type. Renaming a Quality constant changes the
        // request, and a null quality throws here.
        params.put("type", quality.name());
        // Nothing in this class reads the reply; handling it is up to stub.
        sdk.mm.queryMusic("Songs.detailWithEncrypt", params, stub);
    }
}
