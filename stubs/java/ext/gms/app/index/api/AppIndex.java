/*
 * Stand-in for Google's App Indexing API (com.google.android.gms.appindexing.AppIndex, imported
 * under the renamed package ext.gms.app.index.api; not served). Only the members the app calls:
 * start/end record nothing outside the process.
 */
package ext.gms.app.index.api;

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

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
