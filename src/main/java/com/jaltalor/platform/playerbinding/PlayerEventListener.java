/*
 * Reduces the full PlayerListener callback set to two signals: active when a track starts or
 * changes, inactive when it pauses, stops or hits a stream error. Progress, buffering, track
 * completion and list completion are ignored.
 */
package com.jaltalor.platform.playerbinding;

import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放事件监听器.
 */
public class PlayerEventListener implements PlayerListener {
    /**
     * Must be non-null; every forwarding method calls it without a check.
     */
    private PlayerStateCallback callback;

    public PlayerEventListener(PlayerStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTrackProgress(int currentPosition, int totalDuration) {
    }

    @Override
    public void onTrackBuffering(int percent) {
    }

    @Override
    public void onTrackChanged(Playable playable, boolean hasBuffered) {
        callback.onTrackActive();
    }

    @Override
    public boolean onTrackStart() {
        callback.onTrackActive();
        return false;
    }

    @Override
    public boolean onTrackCompletion() {
        // Completion does not count as inactive; only pause, stop and stream errors do.
        return false;
    }

    @Override
    public void onListCompletion() {

    }

    @Override
    public void onTrackPause() {
        callback.onTrackInactive();
    }

    @Override
    public void onTrackStop() {
        callback.onTrackInactive();
    }

    @Override
    public void onTrackStreamError(int errorCode, int duration) {
        callback.onTrackInactive();
    }

    public interface PlayerStateCallback {
        void onTrackActive();

        void onTrackInactive();
    }
}
