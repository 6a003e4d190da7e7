/*
 * Callback for a single-song reply. When sdk.isResponseValid accepts it, the "song" member of the
 * data object is parsed into one OnlineSong and passed on with the reply's status code.
 */
package com.selvanix.sdk;

import com.google.gson.JsonObject;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.OnlineSongCallback;
import com.selvanix.sdk.entities.OnlineSong;

import internal.music.client.api.callback.ApiCallbacks;
import app.api.parse.JsonElementParser;

/**
 * Turns a single-song reply into an OnlineSong for the caller. The callback is always invoked
 * exactly once, on success or failure.
 */
class SongDetailHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final OnlineSongCallback callback;

    SongDetailHandler(XiamiSDK sdk, OnlineSongCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        OnlineSong song;
        if (sdk.isResponseValid(statusCode, response)) {
            JsonObject data = response.getData().getAsJsonObject();
            JsonElementParser<OnlineSong> parser = new JsonElementParser<OnlineSong>(OnlineSong.class);
            // The "song" member is handed to parser.parse as it is. What happens when the member
            // is missing is left to that parser.
            song = parser.parse(data.get("song"));
            callback.onResponse(statusCode, song);
        } else {
            // On failure the callback gets a new, empty OnlineSong instead of null. Callers must
            // check statusCode rather than test the song for null.
            song = new OnlineSong();
            callback.onResponse(statusCode, song);
        }
    }
}
