/*
 * Callback for one page of an album search. On a valid response it reads the total result count
 * and the albums array from the data object and hands both to SearchAlbumsCallback as one Pair; on
 * an invalid response it hands over null with the status code.
 */
package com.selvanix.sdk;

import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.SearchAlbumsCallback;
import com.selvanix.sdk.entities.OnlineAlbum;
import com.selvanix.sdk.entities.QueryInfo;

import app.util.JsonUtils;
import internal.music.client.api.callback.ApiCallbacks;
import app.api.parse.JsonElementParser;

import java.util.List;

/**
 * Parses an album search page into a pair of QueryInfo and the list of albums on that page.
 */
class AlbumSearchPageHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final SearchAlbumsCallback callback;

    AlbumSearchPageHandler(XiamiSDK sdk, SearchAlbumsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        // Declared outside the branch, but assigned and used only in the valid case.
        JsonObject data;
        if (sdk.isResponseValid(statusCode, response)) {
            data = response.getData().getAsJsonObject();
            // A fresh QueryInfo per reply, so counts from earlier pages never carry over.
            QueryInfo info = new QueryInfo();
            JsonElement resultCount = data.get("total_number");
            // A missing "total_number" keeps the QueryInfo default count. A value that is not
            // numeric makes getAsInt throw.
            if (resultCount != null) {
                info.setResultCount(resultCount.getAsInt());
            }
            // Albums are parsed after the count, so a non-numeric total_number stops the handler
            // before any album is read.
            JsonElementParser<OnlineAlbum> parser = new JsonElementParser<OnlineAlbum>(OnlineAlbum.class);
            List<OnlineAlbum> albums = JsonUtils.parseList(data.get("albums"), parser);
            // Pair.first holds the total count and Pair.second holds this page's albums. The whole
            // pair is null on failure.
            callback.onResponse(statusCode, new Pair<QueryInfo, List<OnlineAlbum>>(info, albums));
        } else {
            callback.onResponse(statusCode, null);
        }
    }
}
