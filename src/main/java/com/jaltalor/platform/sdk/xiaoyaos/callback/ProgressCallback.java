/*
 * isEnd tells whether asr is the final text rather than a partial one.
 */
package com.jaltalor.platform.sdk.xiaoyaos.callback;

/** Follows one recognition: the engine's UX state (0 idle, 1 listening, 2 thinking) and the text heard so far. */
public interface ProgressCallback {
    void onStateChanged(int state);

    void onComplete(boolean isEnd, String asr);
}
