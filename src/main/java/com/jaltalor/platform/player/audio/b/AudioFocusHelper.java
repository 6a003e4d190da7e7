/*
 * Couples a PlayerControl to system audio focus. requestFocus asks for music-stream focus and
 * registers the media button receiver and the headset-unplug receiver; focus changes then stop,
 * duck or restart the player. On permanent loss the receivers are unregistered and focus is
 * abandoned before the player is touched; on gain they are registered again and full volume is
 * restored. resumeOnFocusGain is state shared between a transient loss, which sets it, and a gain,
 * which reads it. release undoes what requestFocus set up.
 */
package com.jaltalor.platform.player.audio.b;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.jaltalor.platform.player.audio.core.PlayerControl;
import com.jaltalor.platform.player.audio.core.local.MediaButtonIntentReceiver;
import com.jaltalor.platform.util.Logger;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private Context context;
    private PlayerControl player;
    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;
    /**
     * Set to false when a transient loss stops a playing track; the gain case reads it to decide
     * whether to call play.
     */
    private boolean resumeOnFocusGain = true; //恢复播放
    /**
     * Records whether noisyReceiver is registered, so unregisterReceivers unregisters it only
     * once; Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean noisyReceiverRegistered = false;
    //耳机拔出接收器
    private BroadcastReceiver noisyReceiver = new MediaButtonIntentReceiver();

    /**
     * @param context 传入服务的context实例。
     */
    public AudioFocusHelper(Context context, PlayerControl player) {
        this.player = player;
        this.context = context;
        // registerMediaButtonEventReceiver takes the receiver as a component name rather than an
        // instance.
        mediaButtonReceiver = new ComponentName(this.context, MediaButtonIntentReceiver.class);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setResumeOnFocusGain(boolean newValue) {
        resumeOnFocusGain = newValue;
    }

    /**
     * 放弃音频焦点。
     */
    public boolean abandonFocus() {
        // abandonAudioFocus returns a request result code, so this is true only when that code
        // equals AUDIOFOCUS_REQUEST_GRANTED.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    /**
     * 注册音频广播接收器。
     */
    @SuppressLint("NewApi")
    public void registerReceivers() {
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        // The filter admits only the broadcast sent when audio output is about to become noisy,
        // such as when headphones are unplugged.
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);//耳机拔出广播
        context.registerReceiver(noisyReceiver, filter);
        noisyReceiverRegistered = true;
    }

    /**
     * 注销音频广播接收器。
     */
    @SuppressLint("NewApi")
    public void unregisterReceivers() {
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        // A failure while unregistering is only logged, so release still goes on to abandon focus.
        try {
            if (noisyReceiverRegistered) {
                context.unregisterReceiver(noisyReceiver);
                noisyReceiverRegistered = false;
            }
        } catch (Exception e) {
            Logger.logVerbose("AudioHelper", "unregisterReceiver mNoisyAudioReceiver", e);
        }
    }

    public void release() {
        unregisterReceivers();
        abandonFocus();
    }

    //音频焦点变化回调。
    @Override
    public void onAudioFocusChange(int focusChange) {
        // This runs before the null check on player, so permanent loss releases receivers and
        // focus even when there is no player.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            unregisterReceivers();
            abandonFocus();
        }
        if (player == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                Logger.logDebug("AudioHelper", "AUDIOFOCUS_LOSS");
                if (player.isPlaying()) {
                    player.stop();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Logger.logDebug("AudioHelper", "AUDIOFOCUS_LOSS_TRANSIENT");
                if (player.isPlaying()) {
                    // The player is stopped, not paused, for both permanent and transient loss.
                    player.stop();
                    setResumeOnFocusGain(false);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Logger.logDebug("AudioHelper", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                if (player.isPlaying()) {
                    // Ducks both channels to a tenth of full volume; the gain case restores 1.0.
                    player.setVolume(0.1f, 0.1f);//减低音量
                }
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                Logger.logDebug("AudioHelper", "AUDIOFOCUS_GAIN");
                if (!player.isPlaying() && !resumeOnFocusGain) {
                    player.play();
                }
                // Receivers are registered again on gain, since permanent loss unregistered them.
                registerReceivers();
                player.setVolume(1.0f, 1.0f);
                break;

            default:
                break;
        }
    }

    //请求音频焦点，获得焦点时返回true。
    public boolean requestFocus() {
        // Request audio focus for playback
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        //设置媒体按钮监听
        registerReceivers();
        // Receivers are registered above whether or not focus was granted.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }
}
