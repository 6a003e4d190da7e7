/*
 * A handle that a caller keeps so it can stop a running query.
 */
package com.jaltalor.platform.sdk;

/**
 * A running SDK query; cancel stops it before its callback is called.
 */
public interface XmlyRequest {
    void cancel();
}
