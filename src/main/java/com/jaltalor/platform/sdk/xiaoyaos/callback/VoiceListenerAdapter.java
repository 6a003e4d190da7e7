/*
 * Bridges ProgressCallback to the host's listener: state changes are ignored, and each result is
 * reposted through MainThreadExecutor.
 */
package com.jaltalor.platform.sdk.xiaoyaos.callback;

import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaOS;
import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaOSImpl;
import com.jaltalor.platform.sdk.xiaoyaos.util.MainThreadExecutor;

/**
 * Hands the recognised text to the host's XiaoyaOS.VoiceListener, with whether it is final, on the
 * main thread (the engine reports on a background thread).
 */
public class VoiceListenerAdapter implements ProgressCallback {
    private final XiaoyaOS.VoiceListener listener;

    public VoiceListenerAdapter(XiaoyaOSImpl os, XiaoyaOS.VoiceListener listener) {
        this.listener = listener;
    }

    /**
     * UX state changes are dropped; the host listener only ever sees text.
     */
    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onComplete(final boolean isEnd, final String asr) {
        // isEnd and asr are captured as finals, so the posted Runnable delivers this call's values
        // even if later results arrive before it runs.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(asr, isEnd);
            }
        });
    }
}
