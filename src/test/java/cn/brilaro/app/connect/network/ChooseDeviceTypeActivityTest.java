package cn.brilaro.app.connect.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ConnectRedFlashingActivity;
import cn.brilaro.app.activity.NetworkSettingActivity_Ap_Connect;

/** The M1 device-type chooser: its default page, the LED guides, and Wi-Fi setup of an M box. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDeviceTpyeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ledButtonOpensItsGuide() {
        ChooseDeviceTpyeActivity activity = Robolectric.buildActivity(ChooseDeviceTpyeActivity.class,
                new Intent(app, ChooseDeviceTpyeActivity.class)).setup().get();
        assertTrue(activity.findViewById(R.id.layout_hint_no_connect_device).isShown());
        assertEquals(app.getString(R.string.connected_devices), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.btn_start_connect).performClick();
        assertTrue(activity.findViewById(R.id.layout_choose_device_type).isShown());
        activity.findViewById(R.id.iv_b_series).performClick();
        assertTrue(activity.findViewById(R.id.layout_b1_or_b1s_device_state).isShown());

        activity.findViewById(R.id.btn_red_flashing).performClick();
        assertEquals("FINISH_CHANNEL_ACTIVITY", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(ConnectRedFlashingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mSeriesStartsWifiSetupInNetworkMode() {
        Intent intent = new Intent(app, ChooseDeviceTpyeActivity.class)
                .putExtra(ChooseDeviceTpyeActivity.KEY_SET_NETWORK, true)
                .putExtra(ChooseDeviceTpyeActivity.Key_Open_Choose_Device_Type, true);
        ChooseDeviceTpyeActivity activity = Robolectric.buildActivity(ChooseDeviceTpyeActivity.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.layout_choose_setting_network_top_view).isShown());

        activity.findViewById(R.id.iv_m_series).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetworkSettingActivity_Ap_Connect.class.getName(), next.getComponent().getClassName());
        assertEquals(ChooseDeviceTpyeActivity.M1_STATE_WIFI_EXCEPTION, next.getIntExtra(ChooseDeviceTpyeActivity.KEY_M1_STATE, 0));
    }
}
