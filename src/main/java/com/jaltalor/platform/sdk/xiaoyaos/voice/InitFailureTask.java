/*
 * Runnable that passes a stored failure message to an InitCallback's onInitFailure2;
 * reportInitFailure posts it to the main thread when called from elsewhere.
 */
package com.jaltalor.platform.sdk.xiaoyaos.voice;

import com.jaltalor.platform.sdk.xiaoyaos.callback.InitCallback;

public class InitFailureTask implements Runnable {
    public final InitCallback listener;
    public final String message;

    public InitFailureTask(VoiceManager2 manager, InitCallback listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        this.listener.onInitFailure2(this.message);
    }
}
