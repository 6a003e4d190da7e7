/*
 * Reports the outcome of loading a Playable: the loaded item on success, or the exception on
 * failure.
 */
package com.jaltalor.platform.player.audio.core.loader;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 处理{@link Playable}的加载回调类。
 */
public interface PlayableLoadCallback {

    /**
     * 媒体资源加载成功。
     */
    void onSuccess(Playable playable);

    void onFailure(Exception e);
}
