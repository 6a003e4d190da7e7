package com.jaltalor.platform.sdk.xiaoyaos.util;

import android.content.Context;
import android.media.AudioManager;

import com.jaltalor.platform.util.AppContextProvider;

/**
 * 音频焦点控制器
 */
public class AudioFocusManager {

    public AudioManager.OnAudioFocusChangeListener focusListener;
    public static AudioFocusManager instance;
    public AudioManager audioManager;

    /**
     * Double-checked lazy init without volatile on instance; first call must come after
     * AppContextProvider has the application, or the constructor throws.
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
        // Reads the application context at construction time, the same one VoiceManager2 keeps.
        audioManager = (AudioManager) AppContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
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
