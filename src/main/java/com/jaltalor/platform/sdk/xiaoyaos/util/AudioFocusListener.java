/*
 * Receives audio focus change callbacks from AudioManager and only logs the new focus value under
 * the onAudioFocusChange tag.
 */
package com.jaltalor.platform.sdk.xiaoyaos.util;

import android.media.AudioManager;

/**
 * 音频焦点变化监听
 */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener{
    public AudioFocusListener( AudioFocusManager audioFocusManager ) {
    }

    @Override
    public void onAudioFocusChange( int focusChange ) {
        NluUtils.logInfo("onAudioFocusChange", "focusChange = " + focusChange);
    }

}
