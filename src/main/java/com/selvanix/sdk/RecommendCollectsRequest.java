/*
 * When this thread runs, it sends a "Collects.recommend" query for one page through sdk.mm,
 * passing collectRecommendStub as the callback for the reply.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread that asks for one page of recommended collects. Its reply goes to
 * collectRecommendStub.
 */
class RecommendCollectsRequest extends Thread {
    final XiamiSDK sdk;
    final ApiCallbacks.ResponseCallback collectRecommendStub;
    final int pageSize;
    final int pageIndex;

    /**
     * Takes pageSize before pageIndex, the reverse of CollectSearchRequest. Both are ints, so
     * swapped arguments compile silently.
     */
    RecommendCollectsRequest(XiamiSDK sdk, int pageSize, int pageIndex, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.collectRecommendStub = stub;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        // pageSize and pageIndex are sent as given, with no range check on either value.
        params.put("limit", pageSize);
        params.put("page", pageIndex);
        // A Thread can be started only once, so a new instance is needed for each page requested.
        sdk.mm.queryMusic("Collects.recommend", params, collectRecommendStub);
    }
}
