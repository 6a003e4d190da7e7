/*
 * Declares the control surface callers use to drive a player. It covers loading a single URL or a
 * playlist, choosing a position in that list, transport commands, volume and playback mode, and
 * registering a listener or an AudioInterceptor. It also covers queries for play state, current
 * item, progress, duration, buffering and list size.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.AudioInterceptor;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;

import java.util.List;

/**
 * 供外部直接调用的播放控制接口。
 */

public interface PlayerControl {
    //播放指定音频
    void setUrl(String url);

    void resetPlayList(boolean play, List<Playable> list);

    void setPlayList(List<Playable> list);

    List<Playable> getPlayList();

    void playAt(int index, boolean play);

    void setPlayerCallback(AudioInterceptor callback);

    void setPlayIndex(int index);

    int getCurrentIndex();

    void setVolume(float left, float right);

    void addPlayerListener(PlayerListener l);

    void setPlaybackMode(PlaybackMode mode);

    void play();

    void next();

    void previous();

    void pause();

    boolean isPlaying();

    boolean isPaused();

    boolean isPrepared();

    void stop();

    PlaybackMode getPlaybackMode();

    Playable getCurrentPlayable();

    int getDuration();

    int getBufferPercent();

    int getProgress();

    int getPlaylistSize();
}
