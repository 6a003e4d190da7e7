/*
 * Stand-in for the ExoPlayer 2.9 API (com.google.android.exoplayer2), which no registry serves in this
 * form (served versions lack ExoPlayerFactory and ExtractorMediaSource). Written from the calls of
 * com.ximalaya.xiaoya.DefaultPlayer/StreamDataSource only.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;
    public final long position;
    public final long length;

    public DataSpec(Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }
}
