/*
 * Implementations such as ActivityStartCallback rely on main-thread delivery and touch UI
 * directly.
 */
package com.jaltalor.platform.sdk.xiaoyaos.callback;

/** The outcome of setting up the voice engine (token, engine init, login), told on the main thread. */
public interface InitCallback {
    void onInitSuccess2();

    void onInitFailure2(String message);
}
