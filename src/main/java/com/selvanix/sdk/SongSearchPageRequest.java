/*
 * When this thread runs, it sends a "Search.songs" query with "key", "limit" and "page" through
 * sdk.mm, with searchSongStub as the callback for the reply.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread for a paged song search. It sends the same request as SongSearchRequest.
 */
class SongSearchPageRequest extends Thread {
    final XiamiSDK sdk;
    final String keywords;
    final int pageSize;
    final int pageIndex;
    final ApiCallbacks.ResponseCallback searchSongStub;

    /**
     * Takes pageSize before pageIndex, the reverse of the collect search workers. Both are ints,
     * so a swap still compiles.
     */
    SongSearchPageRequest(XiamiSDK sdk, String keywords, int pageSize, int pageIndex, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.keywords = keywords;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.searchSongStub = stub;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        // A null keyword is stored as a null map value.
        params.put("key", keywords);
        // The limit and page values are passed through unchecked. Zero or negative values reach
        // the server as they are.
        params.put("limit", pageSize);
        params.put("page", pageIndex);
        sdk.mm.queryMusic("Search.songs", params, searchSongStub);
    }
}
