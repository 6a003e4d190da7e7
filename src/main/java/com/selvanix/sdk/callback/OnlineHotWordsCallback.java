/*
 * Single-method listener receiving a status code and the list of hot words.
 */
package com.selvanix.sdk.callback;

import com.selvanix.sdk.entities.HotWord;

import java.util.List;

/**
 * Gets the search hot words. The code is 0 when the request succeeded; on failure the data is null.
 */
public interface OnlineHotWordsCallback {
    void onResponse(int code, List<HotWord> data);
}
