/*
 * Callback for an album list reply. On a valid response it parses the data object's albums array
 * into OnlineAlbum items and passes them on; otherwise it passes null with the same status code.
 */
package com.selvanix.sdk;

import com.google.gson.JsonObject;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.OnlineAlbumsCallback;
import com.selvanix.sdk.entities.OnlineAlbum;

import app.util.JsonUtils;
import internal.music.client.api.callback.ApiCallbacks;
import app.api.parse.JsonElementParser;

import java.util.List;

/**
 * Turns an album-list reply into OnlineAlbum items. The callback gets null when the response is
 * invalid.
 */
class AlbumSearchHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final OnlineAlbumsCallback callback;

    AlbumSearchHandler(XiamiSDK sdk, OnlineAlbumsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            // getAsJsonObject throws if the payload is not a JSON object, and a null from getData
            // would throw before that.
            JsonObject data = response.getData().getAsJsonObject();
            JsonElementParser<OnlineAlbum> parser = new JsonElementParser<OnlineAlbum>(OnlineAlbum.class);
            // The list is read from the "albums" field of the data object.
            List<OnlineAlbum> albums = JsonUtils.parseList(data.get("albums"), parser);
            // The status code is passed through unchanged in both branches.
            callback.onResponse(statusCode, albums);
        } else {
            callback.onResponse(statusCode, null);
        }
    }
}
