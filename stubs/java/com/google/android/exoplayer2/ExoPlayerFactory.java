/*
 * Stand-in for the ExoPlayer 2.9 API (com.google.android.exoplayer2), which no registry serves in this
 * form (served versions lack ExoPlayerFactory and ExtractorMediaSource). Written from the calls of
 * com.ximalaya.xiaoya.DefaultPlayer/StreamDataSource only.
 * The player made here keeps the playback state (idle, ready, ended), the play-when-ready flag, the
 * position and the repeat mode, and tells its listeners of state changes and seeks; it decodes and
 * outputs no audio.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static ExoPlayer newSimpleInstance(Context context) {
        return new StandInPlayer();
    }

    private static final class StandInPlayer implements ExoPlayer {
        private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
        private MediaSource source;
        private int state = STATE_IDLE;
        private boolean playWhenReady;
        private int repeatMode;
        private long basePositionMs;
        private long playingSinceMs = -1;

        @Override
        public synchronized void addListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public synchronized void prepare(MediaSource mediaSource) {
            source = mediaSource;
            basePositionMs = 0;
            // Moves straight to STATE_READY without STATE_BUFFERING and without reading the
            // source, unlike ExoPlayer.
            setState(STATE_READY);
        }

        @Override
        public synchronized void setPlayWhenReady(boolean playWhenReady) {
            basePositionMs = getCurrentPosition();
            this.playWhenReady = playWhenReady;
            playingSinceMs = playWhenReady && state == STATE_READY ? SystemClock.elapsedRealtime() : -1;
            notifyState();
        }

        @Override
        public synchronized boolean getPlayWhenReady() {
            return playWhenReady;
        }

        @Override
        public synchronized void seekTo(long positionMs) {
            basePositionMs = Math.max(0, positionMs);
            if (playingSinceMs >= 0) {
                playingSinceMs = SystemClock.elapsedRealtime();
            }
            for (EventListener l : listeners) {
                // Sends no onPositionDiscontinuity, which ExoPlayer sends for a seek.
                l.onSeekProcessed();
            }
        }

        @Override
        public synchronized void stop(boolean reset) {
            basePositionMs = getCurrentPosition();
            playingSinceMs = -1;
            if (reset) {
                source = null;
                basePositionMs = 0;
            }
            setState(STATE_IDLE);
        }

        @Override
        public long getDuration() {
            // Always unknown here, whereas ExoPlayer reports the media's duration once it is
            // known.
            return C.TIME_UNSET;
        }

        @Override
        public synchronized long getCurrentPosition() {
            if (playingSinceMs < 0) {
                return basePositionMs;
            }
            // Runs on with the clock past any end; ExoPlayer stops there and enters STATE_ENDED,
            // which this player never reaches.
            return basePositionMs + SystemClock.elapsedRealtime() - playingSinceMs;
        }

        @Override
        public synchronized void setRepeatMode(int repeatMode) {
            this.repeatMode = repeatMode;
            for (EventListener l : listeners) {
                l.onRepeatModeChanged(repeatMode);
            }
        }

        private void setState(int newState) {
            state = newState;
            notifyState();
        }

        private void notifyState() {
            for (EventListener l : listeners) {
                l.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }
}
