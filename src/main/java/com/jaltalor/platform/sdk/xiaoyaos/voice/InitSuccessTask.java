/*
 * Runnable that calls an InitCallback's onInitSuccess2; notifySdkReady posts it to the main thread
 * when called from another thread.
 */
package com.jaltalor.platform.sdk.xiaoyaos.voice;

import com.jaltalor.platform.sdk.xiaoyaos.callback.InitCallback;

public class InitSuccessTask implements Runnable {
    public final InitCallback listener;

    public InitSuccessTask(VoiceManager2 manager, InitCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.onInitSuccess2();
    }
}
