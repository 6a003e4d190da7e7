/*
 * Listener for network quality changes, coded from 0 for disconnected up to 4 for good.
 */
package com.ximalaya.xiaoya.observer;

public interface NetworkStatusObserver {
    int STATE_DISCONNECTED = 0;
    int STATE_POOR = 1;
    int STATE_WEAK = 2;
    int STATE_NORMAL = 3;
    int STATE_GOOD = 4;

    void onNetworkStatusChanged(int state);
}
