/*
 * Stand-in for the ExoPlayer 2.9 API (com.google.android.exoplayer2), which no registry serves in this
 * form (served versions lack ExoPlayerFactory and ExtractorMediaSource). Written from the calls of
 * com.ximalaya.xiaoya.DefaultPlayer/StreamDataSource only.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
