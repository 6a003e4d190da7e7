/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services; the App
 * Indexing API it is used with is not served). Only the members the app calls: a client that holds
 * its APIs and a connected flag, and talks to no service.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient implements Serializable {

    private final List<Object> apis;
    private boolean connected;

    private GoogleApiClient(List<Object> apis) {
        this.apis = apis;
    }

    public void connect() {
        // Connects at once; in Play services connect() is asynchronous and isConnected() stays
        // false until the connection succeeds.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder implements Serializable {
        private final List<Object> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}
