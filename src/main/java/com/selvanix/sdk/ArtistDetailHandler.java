/*
 * On a valid reply, the whole data element, not a nested field, is parsed into one OnlineArtist
 * and passed on with the status code. An invalid reply passes null instead.
 */
package com.selvanix.sdk;

import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.OnlineArtistCallback;
import com.selvanix.sdk.entities.OnlineArtist;

import app.api.parse.JsonElementParser;
import internal.music.client.api.callback.ApiCallbacks;

/**
 * Turns an artist's detail answer into an OnlineArtist for the caller.
 */
class ArtistDetailHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final OnlineArtistCallback callback;

    ArtistDetailHandler(XiamiSDK sdk, OnlineArtistCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            JsonElementParser<OnlineArtist> parser = new JsonElementParser<OnlineArtist>(OnlineArtist.class);
            // Unlike the list handlers, this one does not call getAsJsonObject, so the data
            // element reaches the parser as it is.
            callback.onResponse(statusCode, parser.parse(response.getData()));
        } else {
            callback.onResponse(statusCode, null);
        }
    }
}
