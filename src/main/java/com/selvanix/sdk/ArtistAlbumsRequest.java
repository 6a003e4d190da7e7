/*
 * When started, the thread sends Artists.albums with the artist id as id and pageIndex and
 * pageSize as page and limit. It passes the stub as the query's callback.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread that asks for a page of an artist's albums.
 */
class ArtistAlbumsRequest extends Thread {
    final XiamiSDK sdk;
    final long artistId;
    final int pageIndex;
    final int pageSize;
    final ApiCallbacks.ResponseCallback stub;

    /**
     * Arguments run artistId, pageIndex, pageSize; the two page ints are not checked and can be
     * swapped without notice.
     */
    ArtistAlbumsRequest(XiamiSDK sdk, long artistId, int pageIndex, int pageSize, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.artistId = artistId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.stub = stub;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", artistId);
        params.put("page", pageIndex);
        params.put("limit", pageSize);
        sdk.mm.queryMusic("Artists.albums", params, stub);
    }
}
