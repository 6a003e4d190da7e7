/*
 * Listener told when the ASR service moves between the four state codes below, with a text reason.
 */
package com.ximalaya.xiaoya.observer;

public interface AsrStatusObserver {

    /**
     * 当前ASR服务处于等待状态，可能是尚未连接，或者被外部打断
     */
    int STATE_PENDING = 0;
    /**
     * 已经连接，正常采集、识别、反馈识别结果
     */
    int STATE_OPEN = 1;
    /**
     * 连接已关闭，需要reset
     */
    int STATE_CLOSED = 2;
    /**
     * 不在续期客户端lease期间，内部保持心跳，如续期成功则恢复为 STATE_OPEN
     */
    int STATE_FAILED = 3;

    void onASRServiceStatusChanged(int state, String reason);
}
