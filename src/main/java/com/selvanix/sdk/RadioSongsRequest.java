/*
 * When this thread runs, it sends a "Radios.detail" query for one radio, keyed by radioType and
 * id, through sdk.mm with stub as the callback for the reply.
 */
package com.selvanix.sdk;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread that asks for the songs of one radio.
 */
class RadioSongsRequest extends Thread {
    final XiamiSDK sdk;
    final int radioType;
    final long id;
    final ApiCallbacks.ResponseCallback stub;

    RadioSongsRequest(XiamiSDK sdk, int radioType, long id, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.radioType = radioType;
        this.id = id;
        this.stub = stub;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        // radioType goes in as a boxed Integer and id as a boxed Long. Neither value is checked.
        params.put("type", radioType);
        params.put("id", id);
        sdk.mm.queryMusic("Radios.detail", params, stub);
    }
}
