/*
 * Listener for pushed messages, delivered as a type string and a payload string.
 */
package com.ximalaya.xiaoya.observer;

public interface PushObserver {
    /**
     * 云端推送消息
     */
    void onPushReceived(String pushType, String payload);
}
