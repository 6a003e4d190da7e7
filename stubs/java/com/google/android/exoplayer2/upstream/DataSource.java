/*
 * Stand-in for the ExoPlayer 2.9 API (com.google.android.exoplayer2), which no registry serves in this
 * form (served versions lack ExoPlayerFactory and ExtractorMediaSource). Written from the calls of
 * com.ximalaya.xiaoya.DefaultPlayer/StreamDataSource only.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface DataSource {
    void addTransferListener(TransferListener transferListener);

    long open(DataSpec dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int readLength) throws IOException;

    Uri getUri();

    Map<String, List<String>> getResponseHeaders();

    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
