/*
 * Calls sdk.getRecommendSongsSync from run and passes its result straight to callback.
 */
package com.selvanix.sdk;

import com.selvanix.sdk.callback.OnlineSongsCallback;
import com.selvanix.sdk.entities.OnlineSong;

import java.util.List;

/**
 * Runs the recommended-songs request on its thread and hands the list to the caller: code 0 with
 * the list, or 1 with null when the request failed.
 */
class RecommendSongsTask implements Runnable {
    final XiamiSDK sdk;
    final OnlineSongsCallback callback;

    RecommendSongsTask(XiamiSDK sdk, OnlineSongsCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<OnlineSong> songs = sdk.getRecommendSongsSync();
        // Success is judged only by a non-null list. An empty list still reports 0, and the list
        // is passed unchanged either way.
        callback.onResponse(songs != null ? 0 : 1, songs);
    }
}
