/*
 * When this thread runs, it sends a "Rank.Song" query for one RankType through sdk.mm, with stub
 * as the callback for the reply.
 */
package com.selvanix.sdk;

import com.selvanix.sdk.entities.RankType;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread that asks for the songs of a rank.
 */
class RankSongsRequest extends Thread {
    final XiamiSDK sdk;
    final RankType rankType;
    final ApiCallbacks.ResponseCallback stub;

    RankSongsRequest(XiamiSDK sdk, RankType rankType, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.rankType = rankType;
        this.stub = stub;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The enum constant's name is the value sent, so renaming a RankType constant changes the
        // request. A null rankType throws here.
        params.put("type", rankType.name());
        sdk.mm.queryMusic("Rank.Song", params, stub);
    }
}
