/*
 * When started, the thread puts keywords, pageIndex and pageSize into the key, page and limit
 * parameters, then calls sdk.mm.queryMusic with Search.albums and the stub.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread for a paged album search, the same request as AlbumSearchRequest.
 */
class AlbumSearchPageRequest extends Thread {
    final XiamiSDK sdk;
    final String keywords;
    final int pageIndex;
    final int pageSize;
    final ApiCallbacks.ResponseCallback searchAlbumStub;

    /**
     * The argument order is (pageIndex, pageSize). Both are ints, so a swap compiles without any
     * warning.
     */
    AlbumSearchPageRequest(XiamiSDK sdk, String keywords, int pageIndex, int pageSize, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.keywords = keywords;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.searchAlbumStub = stub;
    }

    @Override
    public void run() {
        // A fresh HashMap is built inside run, so nothing is shared with other request threads.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", keywords);
        params.put("page", pageIndex);
        // The values go in as boxed Integers, and nothing checks that page or limit is positive.
        params.put("limit", pageSize);
        sdk.mm.queryMusic("Search.albums", params, searchAlbumStub);
    }
}
