/*
 * Listener for recognized speech text and for the Nlu result payload.
 */
package com.ximalaya.xiaoya.observer;

public interface ASRResultObserver {

    void onASRResultReceive(String result);

    void onNluResultReceive(String payload);
}
