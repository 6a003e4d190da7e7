/*
 * Stand-in for the ExoPlayer 2.9 API (com.google.android.exoplayer2), which no registry serves in this
 * form (served versions lack ExoPlayerFactory and ExtractorMediaSource). Written from the calls of
 * com.ximalaya.xiaoya.DefaultPlayer/StreamDataSource only.
 */
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
