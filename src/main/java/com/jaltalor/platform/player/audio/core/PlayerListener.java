package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放状态监听器。
 */
@NotProguard
public interface PlayerListener {
    /**
     * Sentinel passed as what to onTrackStreamError when the error is raised by the app rather
     * than by the media player; extra then holds the app's own error code.
     */
    int USER_ERROR_WHAT = -202002;

    /**
     * 播放器切换到下一曲。
     *
     * @param playable 播放列表中的新歌曲。
     * @param autoPlay 是否自动播放。
     */
    void onTrackChanged(Playable playable, boolean autoPlay);

    /**
     * 播放器开始播放当前音频。
     *
     * @return 是否拦截处理该事件。
     */
    boolean onTrackStart();

    /**
     * 当播放器暂停播放事件。
     */
    void onTrackPause();

    /**
     * 播放器播放进度更新。
     *
     * @param bufferPercent   缓冲百分比。
     * @param positionSeconds 当前播放进度，单位秒。
     */
    void onTrackProgress(int bufferPercent, int positionSeconds);

    /**
     * 播放当前歌曲完成事件。
     *
     * @return 是否拦截处理该事件。
     */
    boolean onTrackCompletion();

    /**
     * 播放器停止事件。
     */
    void onTrackStop();

    /**
     * 播放列表播放完成事件。
     */
    void onListCompletion();

    /**
     * 播放音频发生异常事件。
     *
     * @param what  错误类型，或为{@link #USER_ERROR_WHAT}。
     * @param extra 当what为{@link #USER_ERROR_WHAT}时为异常编码。
     */
    void onTrackStreamError(int what, int extra);

    /**
     * 播放当前音频时，发生加载事件。
     *
     * @param bufferPercent 缓冲百分比
     */
    void onTrackBuffering(int bufferPercent);
}
