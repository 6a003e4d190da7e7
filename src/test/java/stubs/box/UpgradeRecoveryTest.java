/*
 * Drives UpgradeActivity through its wait and its box search against a StandInBox set to recovery,
 * then drives SystemRecoveryActivity's wizard to its failure pages. The first test points
 * dnssd.server elsewhere so only UPnP finds the box, and gives Robolectric an active Wi-Fi
 * network. It binds DLNASearchService by hand, then forwards each started service intent to it
 * while idling the main looper. The second test clicks through the wizard and uses failurePage to
 * move virtual time past the download page's checks. stopBox restores dnssd.server and stops the
 * box after each test.
 */
package stubs.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import cn.brilaro.app.R;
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
    /**
     * Read when the test instance is created, so stopBox can put the property back after a test
     * changes it.
     */
    private final String dnssd = System.getProperty("dnssd.server");
    private StandInBox box;

    @After
    public void stopBox() {
        System.setProperty("dnssd.server", dnssd);
        // box stays null in the wizard test, which starts no box.
        if (box != null) {
            box.stop();
        }
    }

    @Test
    public void boxInRecoveryAfterTheWaitOpensSystemRecovery() throws Exception {
        box = new StandInBox().start();
        // Set before the activity starts, so the box already reports recovery when it is found.
        box.state().recovery = true;
        System.setProperty("dnssd.server", "127.0.0.2:5354"); // the box in recovery answers UPnP only
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // After this grant, setComponentNameAndServiceForBindService makes a bind to
        // DLNASearchService receive the binder of the instance built here.
        shadowOf(app).grantPermissions("android.beeba.permission.dlna.search.service");
        DLNASearchService dlna = Robolectric.buildService(DLNASearchService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNASearchService.class),
                dlna.onBind(new Intent()));

        // The key_red_blue_flashing_enter extra starts the activity on the red-blue path.
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class,
                new Intent(app, UpgradeActivity.class).putExtra("key_red_blue_flashing_enter", 100)).setup().get();
        // Moves the main looper's clock three minutes, so the wait's delayed messages run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3)); // the upgrade's wait
        // Up to 100 rounds of 100 ms virtual plus 100 ms real time. In each round, services the
        // activity started are handed to dlna.onStartCommand here, since nothing else runs them.
        for (int i = 0; i < 100 && !upgrade.isFinishing(); i++) {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                dlna.onStartCommand(intent, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The activity finishing and starting SystemRecoveryActivity shows it took the recovery
        // path rather than a bind.
        assertTrue(upgrade.isFinishing());
        assertEquals(SystemRecoveryActivity.class.getName(),
                shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recoveryWizardWhoseDownloadFailsOffersTryAgainThenUDiskThenConfirm() throws Exception {
        // A duration scale of 0 ends animators at once, so the bounce that restarts every second
        // does not run through the long idles below.
        ValueAnimator.setDurationScale(0); // the download page's bounce is started again every second
        ActivityController<SystemRecoveryActivity> screen = Robolectric.buildActivity(SystemRecoveryActivity.class).setup();
        SystemRecoveryActivity wizard = screen.get();
        try {
            ImageButton next = wizard.findViewById(R.id.btn_next);
            assertNotNull(next.getDrawable());
            // The first click leaves the opening page and the second reaches the download page.
            next.performClick();
            next.performClick(); // the download page; no box answers its checks
            Button tryAgain = failurePage(wizard).findViewById(R.id.btn_try_again);
            assertTrue(tryAgain.isShown());
            assertEquals(wizard.getString(R.string.try_again), tryAgain.getText().toString());
            // Try again restarts the checks, so failurePage waits through them a second time
            // before the U-disk button appears.
            tryAgain.performClick();
            Button uDisk = failurePage(wizard).findViewById(R.id.btn_using_u_disk_restore);
            assertTrue(uDisk.isShown());
            assertEquals(wizard.getString(R.string.using_u_disk_restore), uDisk.getText().toString());
            uDisk.performClick();
            // Runs the work the click posted, so the confirm button is shown before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            Button confirm = wizard.findViewById(R.id.tv_confirm);
            assertTrue(confirm.isShown());
            assertEquals(wizard.getString(R.string.confirm), confirm.getText().toString());
        } finally {
            screen.destroy(); // clears its static isSystemRecoverying, which keeps the app off the box
        }
    }

    /** Lets the download page's checks run to their last one (after five minutes) and waits for the failure page. */
    private static SystemRecoveryActivity failurePage(SystemRecoveryActivity wizard) throws InterruptedException {
        ViewPager pages = wizard.findViewById(R.id.vp_content);
        // Jumps five minutes of looper time in one step to reach the last check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Page 4 is the failure page; the loop gives work running off the main thread up to 100
        // rounds to post the page change.
        for (int i = 0; i < 100 && pages.getCurrentItem() != 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // A last idle runs whatever the page change posted before the assertion reads the page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pages.getCurrentItem());
        return wizard;
    }
}
