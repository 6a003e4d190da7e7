/*
 * When this thread runs, it builds the parameter map for a "Songs.matchSong" query and sends it
 * through sdk.mm, with stub as the callback for the reply.
 */
package com.selvanix.sdk;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.util.Pair;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Worker thread that builds a song-match query from a song name and an optional artist, then hands
 * the reply to stub.
 */
class SongMatchRequest extends Thread {
    final XiamiSDK sdk;
    final String songName;
    final String artistName;
    final ApiCallbacks.ResponseCallback stub;

    SongMatchRequest(XiamiSDK sdk, String songName, String artistName, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.songName = songName;
        this.artistName = artistName;
        this.stub = stub;
    }

    @TargetApi(5)
    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();

        // "s" and "ar" each map to a list of android.util.Pair rather than to a plain string. How
        // those lists are sent is up to queryMusic.
        List<Pair<String, String>> songs = new ArrayList<Pair<String, String>>();
        // Each list holds (key, value) pairs. The song name always goes in under key "0", even
        // when it is null or empty.
        songs.add(new Pair<String, String>("0", songName));
        params.put("s", songs);

        // The "ar" entry is left out entirely for a null or empty artist, so that case differs
        // from sending an empty list.
        if (!TextUtils.isEmpty(artistName)) {
            List<Pair<String, String>> artists = new ArrayList<Pair<String, String>>();
            artists.add(new Pair<String, String>("0", artistName));
            params.put("ar", artists);
        }

        params.put("type", 2);
        // The map holds only the "s" entry, the optional "ar" entry and the "type" entry; no
        // paging values are sent.
        sdk.mm.queryMusic("Songs.matchSong", params, stub);
    }
}
