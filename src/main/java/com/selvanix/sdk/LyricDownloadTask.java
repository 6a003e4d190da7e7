/*
 * Opens the lyric file named by song.getLyricFile through java.net.URL and buffers the whole body
 * in memory. It then decodes the body as UTF-8 and reports it once through callback.
 */
package com.selvanix.sdk;

import com.selvanix.sdk.callback.StringCallback;
import com.selvanix.sdk.entities.OnlineSong;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the song's lyric file and hands its text (UTF-8) to the caller: code 0 with the text,
 * or 1 with null when the download failed.
 */
class LyricDownloadTask implements Runnable {
    final XiamiSDK sdk;
    final OnlineSong song;
    final StringCallback callback;

    LyricDownloadTask(XiamiSDK sdk, OnlineSong song, StringCallback callback) {
        this.sdk = sdk;
        this.song = song;
        this.callback = callback;
    }

    @Override
    public void run() {
        String lyric;
        try {
            // The lyric file must be non-null: trim on null throws a NullPointerException, and the
            // IOException handler below does not catch it.
            InputStream in = new URL(song.getLyricFile().trim()).openStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at end of stream. It returns 0 only for a zero-length buffer, so
                // with this 4096-byte buffer the loop ends only at end of stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                lyric = out.toString("UTF-8");
            } finally {
                // finally closes the stream after both a full read and a read failure, before the
                // outer catch reports the error.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onResponse(1, null);
            return;
        }
        // This is reached only when no IOException occurred, so callback runs exactly once on
        // either path.
        callback.onResponse(0, lyric);
    }
}
