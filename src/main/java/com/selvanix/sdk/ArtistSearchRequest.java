/*
 * When started, the thread puts keywords, pageIndex and pageSize into the key, page and limit
 * parameters and sends them as a Search.artists query, with searchArtistStub as the callback.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread for a paged artist search. Note the constructor order: pageIndex comes before
 * pageSize.
 */
class ArtistSearchRequest extends Thread {
    final XiamiSDK sdk;
    final String keywords;
    final int pageIndex;
    final int pageSize;
    final ApiCallbacks.ResponseCallback searchArtistStub;

    /**
     * The argument order is (pageIndex, pageSize), the reverse of the song search classes.
     * Swapping them silently mixes up page and limit.
     */
    ArtistSearchRequest(XiamiSDK sdk, String keywords, int pageIndex, int pageSize, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.keywords = keywords;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.searchArtistStub = stub;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        // keywords is stored as given, so a null or empty search text reaches the query unchanged.
        params.put("key", keywords);
        params.put("page", pageIndex);
        // page and limit go in as boxed Integers, with no range check on either.
        params.put("limit", pageSize);
        sdk.mm.queryMusic("Search.artists", params, searchArtistStub);
    }
}
