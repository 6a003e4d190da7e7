/*
 * Follows the network setting entry from the main screen's settings page to the device chooser and
 * on to the web setup screen. Each activity is built by hand from the intent the previous one
 * started, so every link is checked on its own. ConnectivityManager is given a connected Wi-Fi
 * network first, so the code reached here sees one.
 */
package cn.brilaro.app.connect.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.activity.WebSettingActivity;
import stubs.server.StandInRule;

/**
 * The device chooser that settings → network opens (ChooseDeviceTypeActivity; the older
 * ChooseDeviceTpyeActivity is not reached): a D box is set up on its web page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseDeviceTypeActivityTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkSettingOpensTheChooserWhoseDSeriesStartsWebSetup() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ChannelActivity main = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        // loadFragment(5) shows the page that holds rlyt_network_setting, and idling the main
        // looper lets the fragment's views appear before they are looked up.
        main.loadFragment(5);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.rlyt_network_setting).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseDeviceTypeActivity.class.getName(), intent.getComponent().getClassName());

        ChooseDeviceTypeActivity chooser = Robolectric.buildActivity(ChooseDeviceTypeActivity.class, intent).setup().get();
        assertTrue(chooser.findViewById(R.id.layout_choose_device_type).isShown());
        chooser.findViewById(R.id.layout_d).performClick();
        // The chooser's own shadow is asked here, because the chooser starts the web setup screen
        // itself.
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(WebSettingActivity.class.getName(), next.getComponent().getClassName());
        // The D entry passes its product as the product_id extra, "D10".
        assertEquals("D10", next.getStringExtra("product_id"));
    }
}
