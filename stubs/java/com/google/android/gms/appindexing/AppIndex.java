/*
 * Stand-in for Google's App Indexing API (com.google.android.gms.appindexing.AppIndex; not
 * served). Only the members the app calls:
 * start/end record nothing outside the process.
 */
package com.google.android.gms.appindexing;

import java.io.Serializable;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Object API = new Object();

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static final class AppIndexApi {
        public void start(GoogleApiClient client, Action action) {
        }

        /**
         * Returns void; the Play services method returns a PendingResult.
         */
        public void end(GoogleApiClient client, Action action) {
        }
    }
}
