/*
 * Callback for a hot-word reply. After sdk.isResponseValid accepts it, the "result" member of the
 * data object is parsed into HotWord items and forwarded once with the original status code.
 */
package com.selvanix.sdk;

import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.OnlineHotWordsCallback;
import com.selvanix.sdk.entities.HotWord;

import app.api.parse.JsonElementParser;
import app.util.JsonUtils;
import internal.music.client.api.callback.ApiCallbacks;

import java.util.List;

/**
 * Turns the hot-word answer into the list of hot words for the caller.
 */
class HotWordsHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final OnlineHotWordsCallback callback;

    HotWordsHandler(XiamiSDK sdk, OnlineHotWordsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            JsonElementParser<HotWord> parser = new JsonElementParser<HotWord>(HotWord.class);
            // This reads "result" rather than "songs" or "albums". Data that is not a JSON object
            // makes getAsJsonObject throw before callback runs.
            List<HotWord> items = JsonUtils.parseList(response.getData().getAsJsonObject().get("result"), parser);
            callback.onResponse(statusCode, items);
        } else {
            // An invalid reply yields null, not an empty list.
            callback.onResponse(statusCode, null);
        }
    }
}
