/*
 * Listener with a single no-argument hook, called when a wakeup is detected.
 */
package com.ximalaya.xiaoya.observer;

public interface WakeupObserver {
    void onWakeUpDetected();
}
