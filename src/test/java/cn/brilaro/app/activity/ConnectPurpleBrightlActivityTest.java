/*
 * Drives the purple-light connect screen from search to main screen. A box is started once for the
 * class and the shadow ConnectivityManager reports Wi-Fi. The DLNA search service is created and
 * registered for binding, and the test then runs every service the screen starts until the screen
 * finishes. It passes when Mpdclient reports a working link and the next started activity is
 * ChannelActivity.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.dlnasearch.DLNASearchService;
import cn.brilaro.app.mpd.Mpdclient;
import cn.brilaro.app.service.MpdClientService;
import stubs.box.StandInBox;

/** The purple-light screen looks for the box on the LAN, connects to it and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ConnectPurpleBrightlActivityTest {

    /**
     * Static because one box serves the whole class, from the BeforeClass method to the AfterClass
     * method.
     */
    private static StandInBox box;
    private final Application app = RuntimeEnvironment.getApplication();
    private MpdClientService service;
    private DLNASearchService dlna;

    @BeforeClass
    public static void startBox() throws Exception {
        box = new StandInBox().start();
    }

    /**
     * Disconnects before stopping the box, and the finally block makes sure the box stops even if
     * disconnect throws.
     */
    @AfterClass
    public static void stopBox() {
        try {
            Mpdclient.disconnect();
        } finally {
            if (box != null) {
                box.stop();
            }
        }
    }

    @After
    public void stopService() {
        if (service != null) {
            service.onDestroy();
        }
    }

    /** Runs the services the screen started, as the system would (the UPnP search runs in its own service). */
    private void runServices() {
        // Drains Robolectric's queue of started-service intents, which it records but never runs.
        // Each intent comes out once, so repeated calls handle only new ones. Other service
        // classes are ignored.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (name.equals(DLNASearchService.class.getName())) {
                dlna.onStartCommand(intent, 0, 1);
            } else if (name.equals(MpdClientService.class.getName())) {
                if (service == null) {
                    service = Robolectric.buildService(MpdClientService.class, intent).create().get();
                }
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    @Test
    public void findsAndConnectsTheBoxThenOpensTheMainScreen() throws Exception {
        ServerConfig.isMpdConnectSuccessed = false; // static: another test class may have left a link marked up
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions("android.beeba.permission.dlna.search.service");
        dlna = Robolectric.buildService(DLNASearchService.class).create().get();
        // Binding requests for the search service get this instance's binder, so the screen and
        // runServices reach the same dlna object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNASearchService.class),
                dlna.onBind(new Intent()));

        ConnectPurpleBrightlActivity screen = Robolectric.buildActivity(ConnectPurpleBrightlActivity.class).setup().get();
        // Each poll first runs any newly started services, so the screen's search and connect
        // steps can move on between checks.
        assertTrue(Members.waitUntil(() -> {
            runServices();
            return screen.isFinishing();
        }));
        assertTrue(Mpdclient.isOK());
        assertEquals(ChannelActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
