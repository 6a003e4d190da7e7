/*
 * Derives a single loading flag from player events and reports only its changes through
 * onLoadingChanged. Each PlayerListener callback updates the cached playing flag, buffer
 * percentage, position or duration, then calls updateLoadingState, which recomputes the flag and
 * fires the callback only when the value differs. Duration is read again from the default
 * LocalAudioPlayer instance on every progress event.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 用于追踪 PlayerListener 来跟踪播放状态。
 */
public abstract class PlayStateTracker implements PlayerListener {
    private boolean loading = false;
    private boolean playing = LocalAudioPlayer.isPlaying2();
    private int durationSeconds;
    private int positionSeconds;
    private boolean bufferKnown = false;
    private int bufferPercent;

    /**
     * 加载状态发生改变事件。
     *
     * @param loading true为加载中状态，false为加载完成状态。
     */
    public abstract void onLoadingChanged(boolean loading);

    /**
     * Loading is true only while playing with a known buffer, and either buffer or duration is
     * still zero, or the buffer is below 98% and ends no more than 5 s past the position. Example:
     * duration 200 s at 50% buffers up to 100 s; at position 96 the margin point is 101, so
     * loading is true; at position 90 it is 95, so loading is false.
     */
    private void updateLoadingState() {
        boolean newValue = false;
        if (playing) {
            // With the buffer unknown, the flag is cleared and the method returns without calling
            // onLoadingChanged.
            if (!bufferKnown) {
                loading = false;
                return;
            } else if (bufferPercent <= 0 || durationSeconds <= 0) {
                newValue = true;
            } else if (bufferPercent < 98) {
                int middlePos = positionSeconds + 5;
                int bufferPos = (int) (durationSeconds * (bufferPercent * 0.01F));
                if (bufferPos <= middlePos) {
                    newValue = true;
                }
            }
        }
        if (loading != newValue) {
            loading = newValue;
            onLoadingChanged(loading);
        }
    }

    @Override
    public void onTrackBuffering(int bufferPercent) {
        this.bufferKnown = true;
        this.bufferPercent = bufferPercent;
        updateLoadingState();
    }

    @Override
    public void onTrackChanged(Playable playable, boolean autoPlay) {
        this.playing = true;
        this.bufferKnown = true;
        // A new track zeroes buffer and duration, so loading turns true until progress arrives.
        this.bufferPercent = positionSeconds = durationSeconds = 0;
        updateLoadingState();
    }

    @Override
    public boolean onTrackStart() {
        this.playing = true;
        updateLoadingState();
        return true;
    }

    @Override
    public void onTrackPause() {
        this.playing = false;
        updateLoadingState();
    }

    @Override
    public void onTrackProgress(int bufferPercent, int positionSeconds) {
        this.bufferKnown = true;
        this.bufferPercent = bufferPercent;
        this.positionSeconds = positionSeconds;
        this.durationSeconds = LocalAudioPlayer.getDefaultInstance().getDuration() / 1000;
        updateLoadingState();
    }

    @Override
    public boolean onTrackCompletion() {
        this.playing = false;
        updateLoadingState();
        return true;
    }

    @Override
    public void onTrackStop() {
        this.playing = false;
        updateLoadingState();
    }

    @Override
    public void onListCompletion() {

    }

    @Override
    public void onTrackStreamError(int what, int extra) {
        this.playing = false;
        updateLoadingState();
    }
}
