/*
 * Callback for one page of an artist search. A valid reply yields a fresh QueryInfo with the
 * total_number count and the artists array parsed into OnlineArtist items, delivered together as
 * one Pair. An invalid reply delivers null with the status code.
 */
package com.selvanix.sdk;

import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.SearchArtistsCallback;
import com.selvanix.sdk.entities.OnlineArtist;
import com.selvanix.sdk.entities.QueryInfo;

import app.util.JsonUtils;
import internal.music.client.api.callback.ApiCallbacks;
import app.api.parse.JsonElementParser;

import java.util.List;

/**
 * Parses an artist search page into a pair of QueryInfo and the list of artists on that page.
 */
class ArtistSearchPageHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final SearchArtistsCallback callback;

    ArtistSearchPageHandler(XiamiSDK sdk, SearchArtistsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            JsonObject data = response.getData().getAsJsonObject();
            // Created per reply, so each page reports its own total. For total_number 57 the
            // result count is 57, while the list holds only what this reply's artists array
            // contains.
            QueryInfo info = new QueryInfo();
            JsonElement resultCount = data.get("total_number");
            // A missing "total_number" leaves the count at the QueryInfo default. A value that is
            // not numeric makes getAsInt throw.
            if (resultCount != null) {
                info.setResultCount(resultCount.getAsInt());
            }
            JsonElementParser<OnlineArtist> parser = new JsonElementParser<OnlineArtist>(OnlineArtist.class);
            // Parsing runs after the count, so a non-numeric total_number stops the handler before
            // the artists are read, and no callback is made.
            List<OnlineArtist> artists = JsonUtils.parseList(data.get("artists"), parser);
            // Pair.first holds the total count and Pair.second holds this page's artists. The
            // whole pair is null on failure.
            callback.onResponse(statusCode, new Pair<QueryInfo, List<OnlineArtist>>(info, artists));
        } else {
            callback.onResponse(statusCode, null);
        }
    }
}
