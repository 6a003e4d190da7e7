/*
 * Checks the upgrade screen that the app's version check opens, using the server from the class
 * rule. Both tests reach the screen the same way, through openOfferedUpdate, and destroy it in
 * finally whatever the outcome. One test accepts the update and expects an install intent for the
 * downloaded package; the other presses back and expects the screen to close.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.brilaro.app.R;
import cn.brilaro.app.request.ProtocolApi;
import stubs.server.StandInRule;

/** The app update: a newer version found opens the upgrade screen, whose download passes its checksum and offers the install. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's version check finds the stand-in's newer app and opens the upgrade screen. */
    private ActivityController<UpgradeActivity> openOfferedUpdate() throws Exception {
        ProtocolApi.checkAppVersion(app, new Handler(Looper.getMainLooper()));
        Intent[] next = new Intent[1];
        assertTrue(Members.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        // The screen is built from the very intent the version check started, so it gets whatever
        // extras the check put into it.
        return Robolectric.buildActivity(UpgradeActivity.class, next[0]).setup();
    }

    @Test
    public void updateIsDownloadedAndOfferedForInstall() throws Exception {
        ActivityController<UpgradeActivity> screen = openOfferedUpdate();
        Intent[] next = new Intent[1];
        try {
            screen.get().findViewById(R.id.btn_upgrade_confirm).performClick();
            assertTrue(Members.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
            // The install is offered as an intent with the Android package archive MIME type, and
            // the wait above covers the download that has to come first.
            assertEquals("application/vnd.android.package-archive", next[0].getType());
        } finally {
            screen.destroy(); // the open screen's static flag would hold back the other tests' firmware checks
        }
    }

    @Test
    public void backLeavesAnUpdateThatIsNotForced() throws Exception {
        ActivityController<UpgradeActivity> screen = openOfferedUpdate();
        try {
            // Activity's default back handling acts on the key-up event, so both the down and the
            // up events are dispatched.
            screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.get().isFinishing());
        } finally {
            screen.destroy();
        }
    }
}
