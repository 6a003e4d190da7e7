/*
 * Single-method listener receiving a status code and a list of songs.
 */
package com.selvanix.sdk.callback;

import com.selvanix.sdk.entities.OnlineSong;

import java.util.List;

/**
 * Gets a list of songs. The code is 0 when the request succeeded; on failure the data is null.
 */
public interface OnlineSongsCallback {
    void onResponse(int code, List<OnlineSong> data);
}
