/*
 * Listener for interaction state changes, reported as one of the five codes below, from idle (0)
 * up to reply finished (4).
 */
package com.ximalaya.xiaoya.observer;

/**
 * UX状态变化接口
 */
public interface UXStateObserver {
    /**
     * 空闲
     */
    int UX_STATE_IDLE = 0;
    /**
     * 正在录音
     */
    int UX_STATE_LISTENING = 1;
    /**
     * 正在等待云端结果
     */
    int UX_STATE_THINKING = 2;
    /**
     * 回复播放
     */
    int UX_STATE_SPEAKING = 3;
    /**
     * 回复播放完成
     */
    int UX_STATE_FINISHED = 4;

    void onUXStateChanged(int state);
}
