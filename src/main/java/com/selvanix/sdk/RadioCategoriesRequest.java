/*
 * When this thread runs, it sends a "Radios.info" query through sdk.mm, with stub as the callback
 * for the reply.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread that asks for the radio categories; the request has no parameters.
 */
class RadioCategoriesRequest extends Thread {
    final XiamiSDK sdk;
    final ApiCallbacks.ResponseCallback stub;

    RadioCategoriesRequest(XiamiSDK sdk, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.stub = stub;
    }

    @Override
    public void run() {
        // An empty but non-null map is passed, because no parameters are added.
        Map<String, Object> params = new HashMap<String, Object>();
        sdk.mm.queryMusic("Radios.info", params, stub);
    }
}
