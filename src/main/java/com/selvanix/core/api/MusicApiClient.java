/*
 * Passes all four constructor arguments unchanged to ApiClient and adds no behavior of its own.
 */
package com.selvanix.core.api;

import android.content.Context;

/**
 * The music library's ApiClient, as app.api.ApiClient makes it.
 */
public class MusicApiClient extends ApiClient {
    public MusicApiClient(String apiUrl, Context context, String clientId, ClientConfig clientConfig) {
        super(apiUrl, context, clientId, clientConfig);
    }
}
