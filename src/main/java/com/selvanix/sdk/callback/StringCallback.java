/*
 * Single-method listener receiving a status code and one text.
 */
package com.selvanix.sdk.callback;

/**
 * Gets a text (lyrics). The code is 0 when the request succeeded; on failure the data is null.
 */
public interface StringCallback {
    void onResponse(int code, String data);
}
