/*
 * Single-method listener receiving a status code and the list of albums on the requested page.
 */
package com.selvanix.sdk.callback;

import com.selvanix.sdk.entities.OnlineAlbum;

import java.util.List;

/**
 * Gets a page of albums. The code is 0 when the request succeeded; on failure the data is null.
 */
public interface OnlineAlbumsCallback {
    void onResponse(int code, List<OnlineAlbum> data);
}
