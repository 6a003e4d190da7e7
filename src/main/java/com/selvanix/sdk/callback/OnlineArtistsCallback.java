/*
 * Single-method listener receiving a status code and the artists on the requested page.
 */
package com.selvanix.sdk.callback;

import com.selvanix.sdk.entities.OnlineArtist;

import java.util.List;

/**
 * Gets a page of artists. The code is 0 when the request succeeded; on failure the data is null.
 */
public interface OnlineArtistsCallback {
    void onResponse(int code, List<OnlineArtist> data);
}
