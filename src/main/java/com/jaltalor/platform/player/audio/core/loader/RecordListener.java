/*
 * Receives playback-record events: one when a Playable starts, with its auto-play flag, and saves
 * of progress and total length in seconds.
 */
package com.jaltalor.platform.player.audio.core.loader;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Logger;

/**
 * 播放记录接口。
 * <p>
 * 用于播放音频前、播放音频时记录播放数据。
 */
public interface RecordListener {
    /**
     * 开始播放。
     *
     * @param playable 指定的媒体资源。
     * @param autoPlay 是否是自动播放。
     */
    void onRecordStart(Playable playable, boolean autoPlay);

    /**
     * 记当前播放的音频位置和偏移量。
     *
     * @param progressInSeconds 播放进度，单位：秒。
     * @param totalInSeconds    当前音频的总时长，单位：秒。
     */
    void onRecordSave(int progressInSeconds, int totalInSeconds);

    /**
     * The default only logs a warning marking each call as not implemented; onRecordStart reads
     * the playable's title, so it needs a non-null playable.
     */
    class DefaultRecordListener implements RecordListener {

        @Override
        public void onRecordStart(Playable playable, boolean autoPlay) {
            Logger.logWarnAll("PlayRecordable", "onRecordStart() Not IMPL...", playable.getTitle(), autoPlay);
        }

        @Override
        public void onRecordSave(int progressInSeconds, int totalInSeconds) {
            Logger.logWarnAll("PlayRecordable", "onRecordSave() Not IMPL...", progressInSeconds, totalInSeconds);
        }
    }
}
