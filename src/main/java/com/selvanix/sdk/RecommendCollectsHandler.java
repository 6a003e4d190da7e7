/*
 * Callback for a collect-list reply, gated by sdk.isResponseValid. The "collects" array inside the
 * data object is parsed with an OnlineCollect parser through JsonUtils.parseList and forwarded
 * once with the reply's status code.
 */
package com.selvanix.sdk;

import com.google.gson.JsonObject;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.OnlineCollectsCallback;
import com.selvanix.sdk.entities.OnlineCollect;

import app.util.JsonUtils;
import internal.music.client.api.callback.ApiCallbacks;
import app.api.parse.JsonElementParser;

import java.util.List;

/**
 * Turns a collect-list reply into OnlineCollect items for the caller. On an invalid response it
 * passes null, never an empty list.
 */
class RecommendCollectsHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final OnlineCollectsCallback callback;

    RecommendCollectsHandler(XiamiSDK sdk, OnlineCollectsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            // The data must be a JSON object. Any other shape makes getAsJsonObject throw before
            // callback is reached, so the caller then receives no call at all.
            JsonObject data = response.getData().getAsJsonObject();
            JsonElementParser<OnlineCollect> parser = new JsonElementParser<OnlineCollect>(OnlineCollect.class);
            // The list is read from the "collects" field of the data object. How a missing field
            // is handled is left to JsonUtils.parseList.
            List<OnlineCollect> collects = JsonUtils.parseList(data.get("collects"), parser);
            callback.onResponse(statusCode, collects);
        } else {
            // The status code is forwarded as received on both branches.
            callback.onResponse(statusCode, null);
        }
    }
}
