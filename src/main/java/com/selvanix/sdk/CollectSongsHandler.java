/*
 * Receives the reply of a song-list request and checks it with sdk.isResponseValid. On success it
 * reads the "songs" member of the data object through JsonUtils.parseList with an OnlineSong
 * parser, then calls callback once with the same status code.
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
 * Turns a reply holding a "songs" array into OnlineSong items. On an invalid response the callback
 * gets null rather than an empty list.
 */
class CollectSongsHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final OnlineSongsCallback callback;

    CollectSongsHandler(XiamiSDK sdk, OnlineSongsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            JsonObject data = response.getData().getAsJsonObject();
            JsonElementParser<OnlineSong> parser = new JsonElementParser<OnlineSong>(OnlineSong.class);
            // A data payload that is not a JSON object makes getAsJsonObject throw before the
            // callback is called.
            List<OnlineSong> songs = JsonUtils.parseList(data.get("songs"), parser);
            callback.onResponse(statusCode, songs);
        } else {
            // The status code is forwarded unchanged on both branches, so the caller sees the code
            // that came with the reply. Failure can be told apart by the null list.
            callback.onResponse(statusCode, null);
        }
    }
}
