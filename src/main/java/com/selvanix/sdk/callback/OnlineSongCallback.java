/*
 * Single-method listener receiving a status code and one song.
 */
package com.selvanix.sdk.callback;

import com.selvanix.sdk.entities.OnlineSong;

/**
 * Gets one song. The code is 0 when the request succeeded; on failure the data is null.
 */
public interface OnlineSongCallback {
    void onResponse(int code, OnlineSong data);
}
