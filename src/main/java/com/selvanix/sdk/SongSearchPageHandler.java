/*
 * Callback for a paged song search reply. After sdk.isResponseValid accepts it, the total count
 * from "total_number" goes into a new QueryInfo and the "songs" array is parsed into OnlineSong
 * items. Both are delivered as one Pair with the original status code.
 */
package com.selvanix.sdk;

import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.SearchSongsCallback;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.QueryInfo;

import app.util.JsonUtils;
import internal.music.client.api.callback.ApiCallbacks;
import app.api.parse.JsonElementParser;

import java.util.List;

/**
 * Parses a song search page into a pair of QueryInfo and the list of songs on that page.
 */
class SongSearchPageHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final SearchSongsCallback callback;

    SongSearchPageHandler(XiamiSDK sdk, SearchSongsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            JsonObject data = response.getData().getAsJsonObject();
            // A new QueryInfo is made for each reply, so counts from earlier pages never carry
            // over.
            QueryInfo info = new QueryInfo();
            JsonElement resultCount = data.get("total_number");
            // When "total_number" is missing, the count keeps the QueryInfo default instead of
            // failing. A value that is not numeric makes getAsInt throw.
            if (resultCount != null) {
                // For example, a reply with "total_number" 230 and 20 songs sets the count to 230
                // and the list to those 20 songs, so the caller can work out 12 pages.
                info.setResultCount(resultCount.getAsInt());
            }
            JsonElementParser<OnlineSong> parser = new JsonElementParser<OnlineSong>(OnlineSong.class);
            // songs is passed on as parseList returns it, with no null check.
            List<OnlineSong> songs = JsonUtils.parseList(data.get("songs"), parser);
            // Pair.first holds the total result count and Pair.second holds the songs on this
            // page. The whole pair is null on failure.
            callback.onResponse(statusCode, new Pair<QueryInfo, List<OnlineSong>>(info, songs));
        } else {
            callback.onResponse(statusCode, null);
        }
    }
}
