/*
 * Single-method listener receiving a status code and the collects on the requested page.
 */
package com.selvanix.sdk.callback;

import com.selvanix.sdk.entities.OnlineCollect;

import java.util.List;

/**
 * Gets a page of collects (song lists). The code is 0 when the request succeeded; on failure the data is null.
 */
public interface OnlineCollectsCallback {
    void onResponse(int code, List<OnlineCollect> data);
}
