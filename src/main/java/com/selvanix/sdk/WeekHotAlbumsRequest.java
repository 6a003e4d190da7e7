/*
 * When this thread runs, it sends a "Rank.getWeekHotAlbums" query for one page through sdk.mm,
 * with stub as the callback for the reply.
 */
package com.selvanix.sdk;

import com.selvanix.sdk.entities.LanguageType;

import internal.music.client.api.callback.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread that asks for a page of this week's hot albums in all languages.
 */
class WeekHotAlbumsRequest extends Thread {
    final XiamiSDK sdk;
    final int pageSize;
    final int page;
    final ApiCallbacks.ResponseCallback stub;

    /**
     * pageSize comes before page. Both are ints, so a swap compiles silently.
     */
    WeekHotAlbumsRequest(XiamiSDK sdk, int pageSize, int page, ApiCallbacks.ResponseCallback stub) {
        this.sdk = sdk;
        this.pageSize = pageSize;
        this.page = page;
        this.stub = stub;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("limit", pageSize);
        params.put("page", page);
        // The language filter is always LanguageType.all, sent by its constant name, so callers
        // cannot choose another.
        params.put("type", LanguageType.all.name());
        sdk.mm.queryMusic("Rank.getWeekHotAlbums", params, stub);
    }
}
