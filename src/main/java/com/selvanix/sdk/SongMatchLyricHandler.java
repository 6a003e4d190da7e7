/*
 * Continues a lyric lookup from a song-match reply. It checks the reply with sdk.isResponseValid
 * and takes the first matched OnlineSong. If that song has a lyric file, it hands the song and
 * callback to sdk.getLrc; otherwise it reports null with the reply's status code.
 */
package com.selvanix.sdk;

import com.google.gson.JsonElement;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.StringCallback;
import com.selvanix.sdk.entities.OnlineSong;

import internal.music.client.api.callback.ApiCallbacks;
import app.api.parse.JsonElementParser;

/**
 * Takes a song-match reply and goes on to fetch lyrics when the first match has a lyric file.
 * Otherwise it reports null.
 */
class SongMatchLyricHandler extends ApiCallbacks.ResponseCallback {
    final XiamiSDK sdk;
    final StringCallback callback;

    SongMatchLyricHandler(XiamiSDK sdk, StringCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, ApiResponse response) {
        if (sdk.isResponseValid(statusCode, response)) {
            // The data must be a JSON array here. getAsJsonArray throws on any other shape before
            // callback is called.
            JsonElement data = response.getData();
            JsonElementParser<OnlineSong> parser = new JsonElementParser<OnlineSong>(OnlineSong.class);
            // Only the first element of the array is used. An empty array yields no song, so
            // null is reported in that case.
            OnlineSong song = data.getAsJsonArray().size() > 0 ? parser.parse(data.getAsJsonArray().get(0)) : null;
            if (song != null && song.getLyricFile() != null) {
                // Here the result is delivered by getLrc, not by this class. On this path
                // callback.onResponse is not called here.
                sdk.getLrc(song, callback);
            } else {
                // This branch covers both an empty match list and a first match that has no lyric
                // file.
                callback.onResponse(statusCode, null);
            }
        } else {
            // A rejected reply gives null, with its status code unchanged.
            callback.onResponse(statusCode, null);
        }
    }
}
