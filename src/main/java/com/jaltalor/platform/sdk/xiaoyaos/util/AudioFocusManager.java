package com.jaltalor.platform.sdk.xiaoyaos.util;

import android.content.Context;
import android.media.AudioManager;

import com.jaltalor.platform.sdk.xiaoyaos.voice.VoiceManager2;

/**
 * 音频焦点控制器
 */
public class AudioFocusManager {

    public AudioManager.OnAudioFocusChangeListener focusListener;
    public static AudioFocusManager instance;
    public AudioManager audioManager;

    /**
     * Double-checked lazy init without volatile on instance; first call must come after
     * VoiceManager2 has a context, or the constructor throws.
     */
    public static AudioFocusManager getInstance() {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager();
                }
            }
        }
        return instance;
    }

    public AudioFocusManager() {
        focusListener = new AudioFocusListener(this);
        // Reads the context from VoiceManager2 at construction time, so that singleton must
        // already be set up.
        audioManager = (AudioManager) VoiceManager2.getInstance().context.getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * 放弃音频焦点
     */
    public boolean abandonAudioFocus() {
        if(audioManager != null){
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(focusListener)) {
                return true;
            }
        }
        return false;
    }


}
