package stubs.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import cn.brilaro.app.activity.SystemRecoveryActivity;
import cn.brilaro.app.activity.UpgradeActivity;
import cn.brilaro.app.dlnasearch.DLNASearchService;
import stubs.server.StandInRule;

/**
 * The LED chooser's red-blue path: the upgrade screen waits, then looks for the box; a box that
 * came back in recovery (its UPnP UDN says so) leads to the system recovery screen, not to a bind.
 * In package stubs.box to put the stand-in box into recovery.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeRecoveryTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final String dnssd = System.getProperty("dnssd.server");
    private StandInBox box;

    @After
    public void stopBox() {
        System.setProperty("dnssd.server", dnssd);
        if (box != null) {
            box.stop();
        }
    }

    @Test
    public void boxInRecoveryAfterTheWaitOpensSystemRecovery() throws Exception {
        box = new StandInBox().start();
        box.state().recovery = true;
        System.setProperty("dnssd.server", "127.0.0.2:5354"); // the box in recovery answers UPnP only
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions("android.beeba.permission.dlna.search.service");
        DLNASearchService dlna = Robolectric.buildService(DLNASearchService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNASearchService.class),
                dlna.onBind(new Intent()));

        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class,
                new Intent(app, UpgradeActivity.class).putExtra("key_red_blue_flashing_enter", 100)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3)); // the upgrade's wait
        for (int i = 0; i < 100 && !upgrade.isFinishing(); i++) {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                dlna.onStartCommand(intent, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(upgrade.isFinishing());
        assertEquals(SystemRecoveryActivity.class.getName(),
                shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
    }
}
