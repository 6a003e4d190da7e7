/*
 * Joins the ids of the given songs and sends "Songs.getByIds" with the two-argument
 * sdk.mm.queryMusic. It handles the returned ApiResponse itself: it checks the response with
 * sdk.isResponseValid and parses the "songs" array for callback.
 */
package com.selvanix.sdk;

import com.google.gson.JsonElement;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.sdk.callback.OnlineSongsCallback;
import com.selvanix.sdk.entities.OnlineSong;

import app.api.parse.JsonElementParser;
import app.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for the details of the given songs by their ids (comma-separated) and hands the songs of
 * the answer to the caller: code 0 with the list, or 1 with null on failure.
 */
class SongDetailsByIdsTask implements Runnable {
    final XiamiSDK sdk;
    final List<OnlineSong> songs;
    final OnlineSongsCallback callback;

    SongDetailsByIdsTask(XiamiSDK sdk, List<OnlineSong> songs, OnlineSongsCallback callback) {
        this.sdk = sdk;
        this.songs = songs;
        this.callback = callback;
    }

    @Override
    public void run() {
        StringBuilder songIds = new StringBuilder();
        for (OnlineSong song : songs) {
            // A comma goes before every id except the first, so ids 12, 34 and 56 become
            // "12,34,56". An empty list gives an empty string.
            if (songIds.length() > 0) {
                songIds.append(",");
            }
            songIds.append(song.getSongId());
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", songIds.toString());
        ApiResponse response = sdk.mm.queryMusic("Songs.getByIds", params);
        // The status code is made up here: 0 for a non-null reply whose isSuccess is true,
        // otherwise 1. The same reply is then passed to isResponseValid.
        if (sdk.isResponseValid(response != null && response.isSuccess() ? 0 : 1, response)) {
            // The songs are parsed fresh from the reply. The list given to the constructor is used
            // only for its ids.
            JsonElement element = response.getData().getAsJsonObject().get("songs");
            List<OnlineSong> data = JsonUtils.parseList(element, new JsonElementParser<OnlineSong>(OnlineSong.class));
            callback.onResponse(0, data);
        } else {
            callback.onResponse(1, null);
        }
    }
}
