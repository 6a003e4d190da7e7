/*
 * On a valid reply it parses the songs array of the data object into OnlineSong items and passes
 * the list on; otherwise null goes to the callback with the status code. AlbumSongsHandler reuses
 * it unchanged.
 */
package com.selvanix.sdk;

import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.OnlineSongsCallback;
import com.selvanix.sdk.entities.OnlineSong;

import app.api.parse.JsonElementParser;
import app.util.JsonUtils;
import internal.music.client.api.callback.ApiCallbacks;

import java.util.List;

/**
 * Turns an artist's hot songs into the song list for the caller.
 */
class ArtistHotSongsHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final OnlineSongsCallback callback;

    ArtistHotSongsHandler(XiamiSDK sdk, OnlineSongsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            JsonElementParser<OnlineSong> parser = new JsonElementParser<OnlineSong>(OnlineSong.class);
            // Throws if the payload is not a JSON object; a missing songs key reaches parseList as
            // null.
            List<OnlineSong> items = JsonUtils.parseList(response.getData().getAsJsonObject().get("songs"), parser);
            callback.onResponse(statusCode, items);
        } else {
            callback.onResponse(statusCode, null);
        }
    }
}
