package com.selvanix.core.api;

import android.content.Context;

/**
 * The name under which app.api.ApiClient makes the music library's ApiClient.
 */
public class b_2 extends ApiClient {
    public b_2(String apiUrl, Context context, String clientId, ClientConfig clientConfig) {
        super(apiUrl, context, clientId, clientConfig);
    }
}
