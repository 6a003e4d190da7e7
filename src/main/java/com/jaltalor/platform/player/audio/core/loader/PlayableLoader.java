package com.jaltalor.platform.player.audio.core.loader;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 音频资源加载器适配器。
 */
public interface PlayableLoader {
    /**
     * 加载指定的Playable。
     *
     * @param playable Player所需要加载的资源。
     */
    void load(Playable playable, PlayableLoadCallback callback);
}
