/*
 * Chains two steps of a lyric lookup by song id: sdk.findSongByIdSync at quality L, then
 * sdk.getLrc on the song it found.
 */
package com.selvanix.sdk;

import com.selvanix.sdk.callback.StringCallback;
import com.selvanix.sdk.entities.OnlineSong;

/**
 * Looks the song up by id and goes on to fetch its lyrics through getLrc; a song that is not found
 * or has no lyric file gives code 1 with null.
 */
class LyricBySongIdTask implements Runnable {
    final XiamiSDK sdk;
    final long songId;
    final StringCallback callback;

    LyricBySongIdTask(XiamiSDK sdk, long songId, StringCallback callback) {
        this.sdk = sdk;
        this.songId = songId;
        this.callback = callback;
    }

    @Override
    public void run() {
        OnlineSong song = sdk.findSongByIdSync(songId, OnlineSong.Quality.L);
        if (song != null && song.getLyricFile() != null) {
            // On this branch callback is handed to getLrc and is not called here. getLrc is
            // reached only when the song has a non-null lyric file.
            sdk.getLrc(song, callback);
        } else {
            callback.onResponse(1, null);
        }
    }
}
