/*
 * Callback for the weekly hot-albums reply. Once sdk.isResponseValid accepts it, the "albums"
 * array inside the data object is parsed into OnlineAlbum items and passed on with the original
 * status code.
 */
package com.selvanix.sdk;

import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.OnlineAlbumsCallback;
import com.selvanix.sdk.entities.OnlineAlbum;

import app.api.parse.JsonElementParser;
import app.util.JsonUtils;
import internal.music.client.api.callback.ApiCallbacks;

import java.util.List;

/**
 * Turns a page of this week's hot albums into the album list for the caller.
 */
class WeekHotAlbumsHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final OnlineAlbumsCallback callback;

    WeekHotAlbumsHandler(XiamiSDK sdk, OnlineAlbumsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            JsonElementParser<OnlineAlbum> parser = new JsonElementParser<OnlineAlbum>(OnlineAlbum.class);
            // Data that is not a JSON object makes getAsJsonObject throw before callback is
            // reached.
            List<OnlineAlbum> items = JsonUtils.parseList(response.getData().getAsJsonObject().get("albums"), parser);
            callback.onResponse(statusCode, items);
        } else {
            // Failure gives null, not an empty list.
            callback.onResponse(statusCode, null);
        }
    }
}
