/*
 * Tests the box Wi-Fi setup screen against a shared StandInBox. The first test enters an SSID and
 * password and sends them. It then expects ConnectBlueFlashingActivity to start, the success flag
 * to be set, the box's connection info to contain the SSID, and the waiting animation to be
 * running. The second test sends an empty SSID and checks that the button stays enabled and the
 * empty-name hint shows.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.EditText;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brilaro.app.R;
import stubs.box.StandInBox;
import stubs.box.StandInBoxRule;

/** The box's Wi-Fi setup screen sends the network's name and password to the box. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingActivity_Ap_ConnectTest {

    @ClassRule
    public static StandInBoxRule box = new StandInBoxRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sendsTheWifiToTheBoxAndWaitsForIt() throws Exception {
        // Opening with VALUE_CHOOSE_INDEX under KEY_SKIP_INDEX puts the screen on step 3, which
        // the next assertion checks.
        Intent intent = new Intent(app, NetworkSettingActivity_Ap_Connect.class)
                .putExtra(ConnectRedFlashingActivity.KEY_SKIP_INDEX, ConnectRedFlashingActivity.VALUE_CHOOSE_INDEX);
        NetworkSettingActivity_Ap_Connect activity =
                Robolectric.buildActivity(NetworkSettingActivity_Ap_Connect.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.layout_network_step_3).isShown());

        ((EditText) activity.findViewById(R.id.et_wifi_ssid)).setText("HomeNet");
        ((EditText) activity.findViewById(R.id.et_wifi_password)).setText("secret-123");
        activity.findViewById(R.id.btn_send_wifi).performClick();

        Intent[] next = new Intent[1];
        // Sending is asynchronous. The started intent is captured through the array once the box
        // has answered.
        assertTrue(Members.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(ConnectBlueFlashingActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(NetworkSettingActivity_Ap_Connect.isNetworkSetSuccess);
        // Reading the box's own connection info shows the SSID reached the box, and not only the
        // app's flag.
        assertTrue(Members.call("GET", "http://" + StandInBox.ADDRESS + "/cgi-bin/luci/api/config/get_connection_info", "{}", null)
                .contains("HomeNet"));
        // The waiting screen is built from the captured intent, so it gets the extras the setup
        // screen passed.
        ConnectBlueFlashingActivity waiting = Robolectric.buildActivity(ConnectBlueFlashingActivity.class, next[0]).setup().get();
        assertTrue(((AnimationDrawable) waiting.findViewById(R.id.iv_wait_device_pro).getBackground()).isRunning());
    }

    @Test
    public void anEmptyNameIsNotSent() throws Exception {
        // This opening uses the literal key with 2, and the test does not check which step shows.
        Intent intent = new Intent(app, NetworkSettingActivity_Ap_Connect.class).putExtra("skip_index", 2);
        NetworkSettingActivity_Ap_Connect activity =
                Robolectric.buildActivity(NetworkSettingActivity_Ap_Connect.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_wifi_ssid)).setText("");
        activity.findViewById(R.id.btn_send_wifi).performClick();
        // The button stays enabled and the hint shows the empty-name text, so no send was started.
        assertTrue(activity.findViewById(R.id.btn_send_wifi).isEnabled());
        assertEquals(activity.getString(R.string.network_setting_ssid_empty),
                ((android.widget.TextView) activity.findViewById(R.id.tv_network_setting_hint)).getText().toString());
    }
}
