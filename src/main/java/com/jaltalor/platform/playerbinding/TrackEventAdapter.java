/*
 * Extends PlayStateTracker so its own handling still runs, then reduces events to two signals:
 * active on track start or change, inactive on pause, stop or stream error. Each such override
 * calls super first, so the parent handles the event before the callback fires. Loading changes
 * are dropped without reaching the parent, and completion, progress and buffering reach only the
 * parent.
 */
package com.jaltalor.platform.playerbinding;

import com.jaltalor.platform.player.audio.core.PlayStateTracker;
import com.jaltalor.platform.player.audio.entity.Playable;

public class TrackEventAdapter extends PlayStateTracker {
    /**
     * Must be non-null; the forwarding methods call it without a check.
     */
    private TrackStateCallback callback;

    public TrackEventAdapter(TrackStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onTrackProgress(int currentPosition, int totalDuration) {
        super.onTrackProgress(currentPosition, totalDuration);
    }

    @Override
    public void onTrackBuffering(int percent) {
        super.onTrackBuffering(percent);
    }

    @Override
    public void onTrackChanged(Playable playable, boolean hasBuffered) {
        super.onTrackChanged(playable, hasBuffered);
        callback.onTrackActive();
    }

    @Override
    public boolean onTrackStart() {
        super.onTrackStart();
        callback.onTrackActive();
        return false;
    }

    @Override
    public boolean onTrackCompletion() {
        super.onTrackCompletion();
        return false;
    }

    @Override
    public void onTrackPause() {
        super.onTrackPause();
        callback.onTrackInactive();
    }

    @Override
    public void onTrackStop() {
        super.onTrackStop();
        callback.onTrackInactive();
    }

    @Override
    public void onTrackStreamError(int errorCode, int duration) {
        super.onTrackStreamError(errorCode, duration);
        callback.onTrackInactive();
    }

    public interface TrackStateCallback {
        void onTrackActive();

        void onTrackInactive();
    }
}
