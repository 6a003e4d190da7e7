/*
 * When started, the thread sends one Collects.detail query whose only parameter is the collect id,
 * and hands collectDetailStub on as the callback.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread that asks for the detail of one collect by its id. The reply goes to
 * collectDetailStub.
 */
class CollectDetailRequest extends Thread {
    final XiamiSDK sdk;
    final ApiCallbacks.ResponseCallback collectDetailStub;
    final long collectId;

    CollectDetailRequest(XiamiSDK sdk, long collectId, ApiCallbacks.ResponseCallback stub) {
        // The fields are final and set once, so a started thread always sends the values given
        // here.
        this.sdk = sdk;
        this.collectId = collectId;
        this.collectDetailStub = stub;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The id is put into the map as a boxed long, not as a string.
        params.put("id", collectId);
        sdk.mm.queryMusic("Collects.detail", params, collectDetailStub);
    }
}
