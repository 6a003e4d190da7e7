/*
 * Single-method listener whose data pairs paging info, read through first for the total count,
 * with the page's albums, read through second.
 */
package com.selvanix.sdk.callback;

import android.util.Pair;

import com.selvanix.sdk.entities.OnlineAlbum;
import com.selvanix.sdk.entities.QueryInfo;

import java.util.List;

/**
 * Gets a page of an album search with its total. The code is 0 when the request succeeded; on failure the data is null.
 */
public interface SearchAlbumsCallback {
    void onResponse(int code, Pair<QueryInfo, List<OnlineAlbum>> data);
}
