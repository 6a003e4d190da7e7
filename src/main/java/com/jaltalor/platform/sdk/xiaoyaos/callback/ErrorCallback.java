/*
 * Callers tell a timeout from an NLU answer only by the string.
 */
package com.jaltalor.platform.sdk.xiaoyaos.callback;

/** Told the interaction's state messages: a recognition timeout ("pick_timeout") or an NLU answer. */
public interface ErrorCallback {
    void onError(String message);
}
