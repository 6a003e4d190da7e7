/*
 * Checks the UPnP search service. A Wi-Fi connectivity broadcast makes the application's
 * ControlPoint be replaced by a new one, and a second start command ends the search thread that
 * the first one started.
 */
package cn.brilaro.app.dlnasearch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.Set;

import org.cybergarage.upnp.ControlPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.brilaro.app.DMCApplication;

/** The UPnP search service: it searches the network it is on, and searches afresh when Wi-Fi connects again. */
@RunWith(RobolectricTestRunner.class)
public class DLNASearchServiceTest {

    @Test
    public void wifiConnectingAgainRestartsTheSearch() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DLNASearchService.class).create().get().onStartCommand(new Intent(), 0, 1);
        // Kept so it can be compared by identity after Wi-Fi connects again.
        ControlPoint first = DMCApplication.getInstance().getControlPoint();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED)));
        // Runs the queued receiver work on the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(DMCApplication.getInstance().getControlPoint());
        assertNotSame(first, DMCApplication.getInstance().getControlPoint());
    }

    @Test
    public void aSecondStartEndsTheFirstSearch() throws Exception {
        DLNASearchService service = Robolectric.buildService(DLNASearchService.class).create().get();
        // Threads alive before the start, so the search thread is looked for by name only among
        // new threads.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        service.onStartCommand(new Intent(), 0, 1);
        Thread first = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().equals("DLNASearchThread")).findFirst().get();
        service.onStartCommand(new Intent(), 0, 2);

        // Waits at most five seconds for the first thread to end after the second start.
        first.join(5000);
        assertFalse(first.isAlive());
    }
}
