/*
 * Callback for one page of a collect search. A valid reply yields a fresh QueryInfo holding
 * total_number, when present, and the collects array parsed into OnlineCollect items, sent
 * together as one Pair. An invalid reply sends null with the status code.
 */
package com.selvanix.sdk;

import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.SearchCollectsCallback;
import com.selvanix.sdk.entities.OnlineCollect;
import com.selvanix.sdk.entities.QueryInfo;

import app.api.parse.JsonElementParser;
import app.util.JsonUtils;
import internal.music.client.api.callback.ApiCallbacks;

import java.util.List;

/**
 * Parses a collect search page into a pair of QueryInfo and the collects on that page.
 */
class CollectSearchPageHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final SearchCollectsCallback callback;

    CollectSearchPageHandler(XiamiSDK sdk, SearchCollectsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            JsonObject data = response.getData().getAsJsonObject();
            QueryInfo info = new QueryInfo();
            JsonElement resultCount = data.get("total_number");
            // A missing total_number leaves the QueryInfo default; a non-numeric one makes
            // getAsInt throw, so no callback is made.
            if (resultCount != null) {
                info.setResultCount(resultCount.getAsInt());
            }
            JsonElementParser<OnlineCollect> parser = new JsonElementParser<OnlineCollect>(OnlineCollect.class);
            List<OnlineCollect> items = JsonUtils.parseList(data.get("collects"), parser);
            // Pair.first carries the total, and Pair.second only this reply's collects.
            callback.onResponse(statusCode, new Pair<QueryInfo, List<OnlineCollect>>(info, items));
        } else {
            callback.onResponse(statusCode, null);
        }
    }
}
