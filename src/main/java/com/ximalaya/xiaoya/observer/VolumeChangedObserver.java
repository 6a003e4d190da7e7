/*
 * Listener for volume changes, given the mute flag and a float volume.
 */
package com.ximalaya.xiaoya.observer;

public interface VolumeChangedObserver {
    void onVolumeChange(boolean isMute, float volume);
}
