/*
 * Callback for a song search reply. After sdk.isResponseValid accepts it, the "songs" array inside
 * the data object becomes a list of OnlineSong, forwarded once with the original status code.
 */
package com.selvanix.sdk;

import com.google.gson.JsonObject;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.OnlineSongsCallback;
import com.selvanix.sdk.entities.OnlineSong;

import app.util.JsonUtils;
import internal.music.client.api.callback.ApiCallbacks;
import app.api.parse.JsonElementParser;

import java.util.List;

/**
 * Same parsing as the other song-list handlers. It reads the "songs" field and passes null on an
 * invalid response.
 */
class SongSearchHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final OnlineSongsCallback callback;

    SongSearchHandler(XiamiSDK sdk, OnlineSongsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            // Data that is not a JSON object makes getAsJsonObject throw, so callback is not
            // reached on that path.
            JsonObject data = response.getData().getAsJsonObject();
            JsonElementParser<OnlineSong> parser = new JsonElementParser<OnlineSong>(OnlineSong.class);
            // Each array element is parsed into an OnlineSong by the same EntityParser instance.
            List<OnlineSong> songs = JsonUtils.parseList(data.get("songs"), parser);
            callback.onResponse(statusCode, songs);
        } else {
            // Failure is reported as null with the received status code; no list is built.
            callback.onResponse(statusCode, null);
        }
    }
}
