/*
 * Lets the API client get a signature for request data from the app, and store or read string and
 * long values by key through a ContextWrapper.
 */
package com.selvanix.core.api;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * What the API client needs from the app: the signature of a request's parameters and a store
 * for its credentials.
 */
public interface ClientConfig {
    String getSignedData(Context context, String data);

    int putString(ContextWrapper contextWrapper, String key, String value);

    String getString(ContextWrapper contextWrapper, String key);

    int putLong(ContextWrapper contextWrapper, String key, long value);

    long getLong(ContextWrapper contextWrapper, String key);
}
