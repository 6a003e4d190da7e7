/*
 * When this thread runs, it packs keywords, pageSize and pageIndex into a "Search.songs" query and
 * sends it through sdk.mm. Its parameters match SongSearchPageRequest's exactly.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread for a paged song search. The reply goes to searchSongStub, which parses the
 * "songs" field.
 */
class SongSearchRequest extends Thread {
    final XiamiSDK sdk;
    final String keywords;
    final int pageSize;
    final int pageIndex;
    final ApiCallbacks.ResponseCallback searchSongStub;

    /**
     * pageSize comes before pageIndex, as in SongSearchPageRequest. Both are ints, so swapped
     * arguments compile silently.
     */
    SongSearchRequest(XiamiSDK sdk, String keywords, int pageSize, int pageIndex, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.keywords = keywords;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.searchSongStub = stub;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        // keywords is sent as given. A null key is put into the map as a null value.
        params.put("key", keywords);
        // limit and page are sent unchecked, so 0 or negative values reach the server as given.
        params.put("limit", pageSize);
        params.put("page", pageIndex);
        sdk.mm.queryMusic("Search.songs", params, searchSongStub);
    }
}
