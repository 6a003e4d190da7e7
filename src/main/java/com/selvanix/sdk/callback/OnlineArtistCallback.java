/*
 * Single-method listener receiving a status code and one artist's detail.
 */
package com.selvanix.sdk.callback;

import com.selvanix.sdk.entities.OnlineArtist;

/**
 * Gets one artist's detail. The code is 0 when the request succeeded; on failure the data is null.
 */
public interface OnlineArtistCallback {
    void onResponse(int code, OnlineArtist data);
}
