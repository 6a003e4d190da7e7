/*
 * Single-method listener receiving a status code and a map from each count's name to its number.
 */
package com.selvanix.sdk.callback;

import java.util.HashMap;

/**
 * Gets an artist's counts (albums, songs, ...) by name. The code is 0 when the request succeeded; on failure the data is null.
 */
public interface ArtistCountInfoCallback {
    void onResponse(int code, HashMap<String, Integer> data);
}
