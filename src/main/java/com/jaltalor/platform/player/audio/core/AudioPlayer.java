package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;

import java.io.Serializable;
import java.util.List;

/**
 * 播放器接口。
 */
public interface AudioPlayer {
    /**
     * 播放指定index处的音频。
     *
     * @param position 播放列表中的索引。
     * @param play     如果为真，视为播放情况，否则则只处理播放列表切换。
     */
    void playAt(int position, boolean play);

    /**
     * 播放下一首歌曲。
     */
    void next();

    /**
     * 播放前一首歌曲。
     */
    void previous();

    /**
     * 播放当前列表或音频等。
     */
    void play();

    /**
     * 暂停播放。
     */
    void pause();

    /**
     * 停止播放。
     */
    void stop();

    /**
     * 释放播放器。
     */
    void release();

    /**
     * 是否正在播放音频。
     */
    boolean isPlaying();

    /**
     * 播放器是否已准备好。
     */
    boolean isPrepared();

    /**
     * 跳转至指定进度播放。
     *
     * @param progressInSeconds 指定的进度数值，以秒表示。
     */
    void seekTo(int progressInSeconds);

    /**
     * 获取播放进度。
     *
     * @return 返回当前播放位置，以秒表示。
     */
    int getProgress();

    /**
     * 获取当前加载的音频媒体资源。
     */
    Playable getCurrentPlayable();

    /**
     * 获取缓冲百分比。
     *
     * @return 缓冲百分比。
     */
    int getBufferPercent();

    /**
     * 获取当前加载的音频时长。
     *
     * @return 当前资源音频时长。
     */
    int getDuration();

    /**
     * 获取当前播放列表。
     *
     * @return 正在被播放的列表。
     */
    List<Playable> getPlayList();

    /**
     * 设置播放列表。
     */
    void setPlayList(List<Playable> list, PlayerExtra extra);

    /**
     * 获取播放模式。
     */
    PlaybackMode getPlaybackMode();

    /**
     * 设置播放模式。
     *
     * @param playbackMode 播放器所要更新的播放模式。
     */
    void setPlaybackMode(PlaybackMode playbackMode);

    /**
     * 获取播放器当前播放状态
     */
    byte getPlayState();

    /**
     * 加载当前音频资源。
     */
    void loadCurrentPlayable(PlayableCallback callback);

    /**
     * 播放器 ID
     */
    String getPlayerId();

    /**
     * 拓展字段
     */
    Serializable getExtra();

    /**
     * 添加播放器状态监听器。
     */
    void addPlayerListener(PlayerListener listener);

    /**
     * 移除播放器状态监听器。
     */
    void removePlayerListener(PlayerListener listener);

    /**
     * 获取正在播放的列表中的索引。
     */
    int getCurrentIndex();
}
