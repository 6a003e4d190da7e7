/*
 * Drives the phone-and-code login end to end through Robolectric. The splash screen starts the
 * sign-in screen for a result, and the test fills in the form, reads the code the server rule
 * issued and waits for sign-in to finish. It then hands the result back to the splash and checks
 * that the main screen opens. A second test checks that a WeChat auth broadcast sent from another
 * app's context leads to no wait dialog.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.dialog.WaitNewDialog;
import cn.brilaro.app.member.RegistrationAndSignInActivity;
import cn.brilaro.app.util.SignStateHelper;
import stubs.server.StandInRule;

/** Log in with phone and code: from the splash screen through sign-in to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Class-wide server rule; captchaFor reads the code it issued to a phone number.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void phoneAndCodeLogInAndOpenMain() throws Exception {
        // Set before setup() so the state is in place when the splash screen's lifecycle runs.
        SignStateHelper.setSignActivityHasOpen(app, "WelcomeActivity12");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-element array lets the lambda below store the intent it polls for.
        ShadowActivity.IntentForResult[] forResult = new ShadowActivity.IntentForResult[1];
        assertTrue(Members.waitUntil(() -> (forResult[0] = shadowOf(splash).getNextStartedActivityForResult()) != null));

        // Built from the very intent the splash sent, so the sign-in screen gets its extras.
        ActivityController<RegistrationAndSignInActivity> controller =
                Robolectric.buildActivity(RegistrationAndSignInActivity.class, forResult[0].intent).setup();
        RegistrationAndSignInActivity signIn = controller.get();
        // The member has granted the permissions the sign-in screen asks for, and accepts the user agreement.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET);
        signIn.findViewById(R.id.btn_check).performClick();
        signIn.findViewById(R.id.btn_beeba_sign_in).performClick();
        ((EditText) signIn.findViewById(R.id.et_user_number)).setText("13800000002");
        signIn.findViewById(R.id.tv_get_verification_code).performClick();
        // A code stored for the number shows the request reached the server; it is then typed back
        // unchanged.
        assertTrue(Members.waitUntil(() -> servers.own().captchaFor("13800000002") != null));

        ((EditText) signIn.findViewById(R.id.et_verification)).setText(servers.own().captchaFor("13800000002"));
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertTrue(Members.waitUntil(signIn::isFinishing));

        // The splash is later handed this same result code, 100, with the result intent.
        assertEquals(100, shadowOf(signIn).getResultCode());
        MemberInfoStore member = new MemberInfoStore(app);
        assertEquals("13800000002", member.getMemberPhone());
        assertTrue(member.getMemberAccessToken().length() > 0);

        // Back on the splash screen the bound boxes are looked up and the main screen opens.
        shadowOf(splash).receiveResult(forResult[0].intent, 100, shadowOf(signIn).getResultIntent());
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so other started screens are
        // passed over until ChannelActivity appears.
        assertTrue(Members.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(ChannelActivity.class.getName())));
        // The default of -1 tells a missing extra apart from zero bound boxes.
        assertEquals(0, next[0].getIntExtra("binded_device_size", -1));
    }

    @Test
    public void anotherAppsWeChatCodeDoesNotSignIn() throws Exception {
        Robolectric.buildActivity(RegistrationAndSignInActivity.class).setup();
        Members.anotherApp(app).sendBroadcast(new Intent("WX_AUTH_SUCCESS").putExtra("code", "other"));
        Members.idle();
        // Members.idle() above lets the broadcast be handled before the shown dialogs are checked.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof WaitNewDialog));
    }
}
