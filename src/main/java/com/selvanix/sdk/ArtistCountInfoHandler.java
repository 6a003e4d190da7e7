/*
 * On a valid reply it builds a fresh two-entry map from the data object and passes it on with the
 * status code; an invalid reply passes null.
 */
package com.selvanix.sdk;

import com.google.gson.JsonObject;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.ArtistCountInfoCallback;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;

/**
 * Turns an artist's count answer into the map that fetchArtistCountInfoSync gives: the answer's
 * "albums_count" and "songs_count" under "album_count" and "song_count".
 */
class ArtistCountInfoHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final ArtistCountInfoCallback callback;

    ArtistCountInfoHandler(XiamiSDK sdk, ArtistCountInfoCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            JsonObject object = response.getData().getAsJsonObject();
            HashMap<String, Integer> data = new HashMap<String, Integer>();
            // JsonObject.get returns null for a missing key, so a reply without albums_count or
            // songs_count throws here instead of calling back. For albums_count 12 and songs_count
            // 140, the map is album_count=12, song_count=140.
            data.put("album_count", object.get("albums_count").getAsInt());
            data.put("song_count", object.get("songs_count").getAsInt());
            callback.onResponse(statusCode, data);
        } else {
            callback.onResponse(statusCode, null);
        }
    }
}
