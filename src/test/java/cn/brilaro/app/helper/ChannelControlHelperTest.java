/*
 * Checks that ChannelControlHelper.initWiFiSetting takes one Wi-Fi lock, as counted by the shadow
 * WifiManager, and that releaseWifiLock on the returned WifiHelper brings the active count back to
 * zero.
 */
package cn.brilaro.app.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brilaro.app.wifi.WifiHelper;

/** The channel screens' helpers: the Wi-Fi lock that initWiFiSetting takes is released through releaseWifiLock. */
@RunWith(RobolectricTestRunner.class)
public class ChannelControlHelperTest {

    @Test
    public void theWifiLockTakenAtSetUpIsReleased() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiHelper helper = ChannelControlHelper.initWiFiSetting(app, null);
        // Counts lock holds on the shadow WifiManager; a lock left held would keep this at 1.
        assertEquals(1, shadowOf(wifi).getActiveLockCount());
        ChannelControlHelper.releaseWifiLock(helper);
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
    }
}
