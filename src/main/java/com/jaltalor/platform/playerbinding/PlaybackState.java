package com.jaltalor.platform.playerbinding;

/**
 * Exposes whether playback is active and its progress.
 */
public interface PlaybackState {

    boolean isActive();

    int getProgress();
}
