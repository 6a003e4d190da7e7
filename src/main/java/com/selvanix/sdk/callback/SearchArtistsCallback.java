/*
 * Single-method listener whose data pairs paging info, read through first for the total count,
 * with the page's artists, read through second.
 */
package com.selvanix.sdk.callback;

import android.util.Pair;

import com.selvanix.sdk.entities.OnlineArtist;
import com.selvanix.sdk.entities.QueryInfo;

import java.util.List;

/**
 * Gets a page of an artist search with its total. The code is 0 when the request succeeded; on failure the data is null.
 */
public interface SearchArtistsCallback {
    void onResponse(int code, Pair<QueryInfo, List<OnlineArtist>> data);
}
