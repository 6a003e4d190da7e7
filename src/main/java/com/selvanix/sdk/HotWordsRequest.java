/*
 * When this thread runs, it issues a fixed "Search.getMobileHotWords" query through sdk.mm. Only
 * the SDK and stub vary per instance.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread that asks for the first 50 ranked hot words, as fetchHotWordsSync does.
 */
class HotWordsRequest extends Thread {
    final XiamiSDK sdk;
    final ApiCallbacks.ResponseCallback stub;

    HotWordsRequest(XiamiSDK sdk, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.stub = stub;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Page and limit are constants, so only the first page of up to 50 words can be fetched
        // this way.
        params.put("page", 1);
        params.put("limit", 50);
        params.put("type", "rank");
        sdk.mm.queryMusic("Search.getMobileHotWords", params, stub);
    }
}
