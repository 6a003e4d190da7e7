/*
 * Declares what one audio player offers: MediaPlayer-style control (prepareAsync, start, pause,
 * seekTo, stop, release), listener registration with MediaPlayer's own callback types, and queries
 * for position, duration and buffering. It also covers per-player state such as the current
 * Playable, an AudioInterceptor and several boolean flags. MediaPlayerEngine implements it on top
 * of MediaPlayer.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.media.MediaPlayer;

import com.jaltalor.platform.player.audio.AudioInterceptor;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 音频播放器接口
 * 定义基本的媒体播放功能，播放、暂停、缓冲、进度等
 */
public interface AudioPlayer {

    /**
     * This method, getAudioSessionId, setLooping, setAudioStreamType, getDuration and isPlaying
     * share MediaPlayer's signatures, so a MediaPlayer subclass satisfies them without overriding
     * them.
     */
    void setVolume(float leftVolume, float rightVolume);

    int getAudioSessionId();

    boolean isStale();

    void prepareAsync();

    void seekTo(int msec);

    void start();

    void pause();

    void stop();

    void release();

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);

    int getDuration();

    boolean isPlaying();

    int getBufferPercent();

    int getCurrentPosition();

    void setPlayable(Playable playable);

    void setPendingPlay(boolean repeating);

    boolean isPendingPlay();

    void setShuffling(boolean shuffling);

    boolean isPreparing();

    void setPreparing(boolean seekable);

    Playable getPlayable();

    void setInterceptor(AudioInterceptor interceptor);

    void setBufferPercent(int bufferPercent);

    void setLooping(boolean looping);

    void setAudioStreamType(int streamType);
}
