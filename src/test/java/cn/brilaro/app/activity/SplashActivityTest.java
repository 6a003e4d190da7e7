/*
 * Checks the splash screen's three routes and how it handles the last box used. Each test sets up
 * stored state through SignStateHelper, Members and shared preferences, builds the splash screen
 * once and takes the first activity the application starts. Robolectric gives each test a fresh
 * application, but static fields of app classes survive from one test to the next, which is why
 * tearDown resets them.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.member.RegistrationAndSignInActivity;
import cn.brilaro.app.util.SignStateHelper;
import stubs.server.StandInRule;

/** The start: the splash screen routes to the guide, the sign-in screen or the main screen; the last box, online again,
 * is connected and the platform's search allowed for it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Without this reset, the flag set by lastBoxOnlineAllowsThePlatformSearch could make a
        // later test pass without the splash screen doing anything.
        SplashActivity.canSearchXmly = false;
        RemoteControlOrderHelper.clearDeviceInfo();
    }

    private Intent startSplash() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // The application's shadow is asked rather than the activity's, so activity starts made
        // from any context are seen.
        assertTrue(Members.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void firstStartShowsTheGuide() throws Exception {
        // No sign-state flag is stored here, and the splash screen treats that as a first start.
        assertEquals(WelcomeActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void withoutMemberOpensSignIn() throws Exception {
        SignStateHelper.setSignActivityHasOpen(app, "WelcomeActivity12");
        assertEquals(RegistrationAndSignInActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void memberWhoLoggedInBeforeOpensMainWithBoundBoxes() throws Exception {
        SignStateHelper.setSignActivityHasOpen(app, "WelcomeActivity12");
        String token = Members.logIn(app, "13800000001");
        Members.bindBox("13800000001", token, "a1b2c3d4e5f6");

        Intent main = startSplash();
        assertEquals(ChannelActivity.class.getName(), main.getComponent().getClassName());
        // One box was bound for this member, so the count extra is 1; the default of -1 would show
        // that the extra is missing.
        assertEquals(1, main.getIntExtra("binded_device_size", -1));
        assertTrue(main.getBooleanExtra("is_launch_app", false));
        assertTrue(ChannelActivity.NEED_CHECK_APP_VERSION);
    }

    @Test
    public void lastBoxOnlineAllowsThePlatformSearch() throws Exception {
        SignStateHelper.setSignActivityHasOpen(app, "WelcomeActivity12");
        String token = Members.logIn(app, "13800000002");
        Members.bindBox("13800000002", token, "B0A1C2D3E4F5");
        // The preferences name the bound box as the last one used, and the splash screen has to
        // find that box before it sets canSearchXmly.
        app.getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE).edit()
                .putString("beeba_last_box_info_device_id", "B0A1C2D3E4F5").commit();

        startSplash();
        assertTrue(Members.waitUntil(() -> SplashActivity.canSearchXmly));
    }
}
