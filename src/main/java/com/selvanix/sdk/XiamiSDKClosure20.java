package com.selvanix.sdk;

import com.google.gson.JsonObject;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.OnlineArtistsCallback;
import com.selvanix.sdk.entities.OnlineArtist;

import internal.music.common.json.JsonUtils;
import internal.music.client.api.callback.ApiCallbacks;
import internal.music.client.api.parser.EntityParser;

import java.util.List;

/**
 * Turns an artist-list reply into OnlineArtist items. The callback gets null when the response is
 * invalid.
 */
class XiamiSDKClosure20 extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final OnlineArtistsCallback callback;

    XiamiSDKClosure20(XiamiSDK sdk, OnlineArtistsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            JsonObject data = response.getData().getAsJsonObject();
            EntityParser<OnlineArtist> parser = new EntityParser<OnlineArtist>(OnlineArtist.class);
            // The list is read from the "artists" field of the data object.
            List<OnlineArtist> artists = JsonUtils.parseList(data.get("artists"), parser);
            callback.onResponse(statusCode, artists);
        } else {
            callback.onResponse(statusCode, null);
        }

    }
}
