/*
 * Reads the artists array from the data object of a valid reply with an OnlineArtist parser, and
 * forwards the list together with the untouched status code.
 */
package com.selvanix.sdk;

import com.google.gson.JsonObject;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.OnlineArtistsCallback;
import com.selvanix.sdk.entities.OnlineArtist;

import app.util.JsonUtils;
import internal.music.client.api.callback.ApiCallbacks;
import app.api.parse.JsonElementParser;

import java.util.List;

/**
 * Turns an artist-list reply into OnlineArtist items. The callback gets null when the response is
 * invalid.
 */
class ArtistSearchHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final OnlineArtistsCallback callback;

    ArtistSearchHandler(XiamiSDK sdk, OnlineArtistsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            // getAsJsonObject throws if the payload is not a JSON object, so such a reply never
            // reaches the callback.
            JsonObject data = response.getData().getAsJsonObject();
            JsonElementParser<OnlineArtist> parser = new JsonElementParser<OnlineArtist>(OnlineArtist.class);
            // The list is read from the "artists" field of the data object.
            List<OnlineArtist> artists = JsonUtils.parseList(data.get("artists"), parser);
            callback.onResponse(statusCode, artists);
        } else {
            // Failure is marked by null, not an empty list, so callers must check for it before
            // iterating.
            callback.onResponse(statusCode, null);
        }

    }
}
