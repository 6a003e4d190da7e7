/*
 * Gives every PlayerListener callback an empty body, so subclasses override only the events they
 * need.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放状态监听器适配类。
 */
public abstract class PlayerListenerAdapter implements PlayerListener {
    @Override
    public void onTrackChanged(Playable playable, boolean autoPlay) {
    }

    @Override
    public void onTrackProgress(int bufferPercent, int positionSeconds) {
    }

    @Override
    public void onTrackStreamError(int what, int extra) {
    }

    /**
     * Both boolean events return true, which the PlayerListener contract reads as the event being
     * intercepted.
     */
    @Override
    public boolean onTrackCompletion() {
        return true;
    }

    @Override
    public boolean onTrackStart() {
        return true;
    }

    @Override
    public void onTrackPause() {
    }

    @Override
    public void onTrackBuffering(int bufferPercent) {
    }

    @Override
    public void onTrackStop() {
    }

    @Override
    public void onListCompletion() {
    }
}
