/*
 * Adapts PlayerListener events into the two-method PlaybackCallback: a track change becomes
 * onPlaybackChanged, and track start, pause, stop, completion and stream errors become
 * onPlayingChanged, with true only for start. Buffering, progress and list completion are ignored.
 * The callback must not be null, since each forwarding method calls it directly.
 */
package com.jaltalor.platform.player.audio.b;

import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;

public class PlayerStateListener implements PlayerListener {
    private PlaybackCallback callback;

    public PlayerStateListener(PlaybackCallback callback) {
        this.callback = callback;
    }

    //切换了曲目。
    @Override
    public void onTrackChanged(Playable playable, boolean playImmediately) {
        callback.onPlaybackChanged();
    }

    @Override
    public void onListCompletion() {
    }

    @Override
    public boolean onTrackCompletion() {
        callback.onPlayingChanged(false);
        // Both boolean hooks return false after notifying the callback.
        return false;
    }

    @Override
    public boolean onTrackStart() {
        callback.onPlayingChanged(true);
        return false;
    }

    //暂停
    @Override
    public void onTrackPause() {
        callback.onPlayingChanged(false);
    }

    //停止
    @Override
    public void onTrackStop() {
        callback.onPlayingChanged(false);
    }

    @Override
    public void onTrackBuffering(int percent) {
    }

    @Override
    public void onTrackStreamError(int errorCode, int extra) {
        // A stream error is reported only as no longer playing; its codes are not passed on.
        callback.onPlayingChanged(false);
    }

    @Override
    public void onTrackProgress(int progress, int buffered) {
    }

    public interface PlaybackCallback {

        void onPlaybackChanged();

        void onPlayingChanged(boolean isPlaying);
    }
}
