/*
 * Checks three of the box's settings against a StandInBox shared through the class rule: a timed
 * stop set and read back, the indicator light turned off and read back, and the system cache
 * cleared. Every request reports to the OwnServerCalls handler, and each test waits for the what
 * it expects. The light test changes static state: the box's product id, the fetched box info and
 * ServerConfig's connection flag. It restores the flag and clears the box info in finally.
 */
package cn.brilaro.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brilaro.app.constants.ServerConfig;
import stubs.box.StandInBox;
import stubs.box.StandInBoxRule;

/** The settings page's box settings (SettingFragment): timed stop, the indicator light, clearing the box's cache. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsApiTest {

    @ClassRule
    public static StandInBoxRule box = new StandInBoxRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private final OwnServerCalls calls = new OwnServerCalls();

    @Test
    public void timedStopIsReadBackAsTheSecondsLeft() throws Exception {
        TimingStopPlayApi api = new TimingStopPlayApi();
        // Setting 30 must read back as more than 1740 and at most 1800 seconds left. The bounds
        // allow up to a minute of countdown to pass before the read.
        api.setTimingStopPlayTimeOrClose(app, calls.handler, StandInBox.ADDRESS, 30);
        calls.await(TimingStopPlayApi.REQUES_TIMING_STOP_PLAY_TIME_SUCCESS);

        api.getTimingStopPlayTime(app, calls.handler, false, StandInBox.ADDRESS);
        Message left = calls.await(TimingStopPlayApi.REQUES_GET_TIMING_STOP_PLAY_TIME_SUCCESS);
        assertTrue(String.valueOf(left.arg1), left.arg1 > 29 * 60 && left.arg1 <= 30 * 60);
        api.cancleRequestQueue();
    }

    @Test
    public void indicatorLightTurnedOffReadsOff() throws Exception {
        // Only a B01 (or B1S) box has the light: the app asks for it once connected to one.
        box.state().setProductId("B01");
        // Fetching the box info lets the app learn the B01 product id, and the test waits for what
        // 2002 before it touches the light.
        new ProtocolApi().getBoxInfo(app, StandInBox.ADDRESS, calls.handler, true);
        calls.await(2002);
        // The flag is set by hand because no player connection is made here. finally resets it and
        // clears the box info so later tests see no B01 box.
        ServerConfig.isMpdConnectSuccessed = true;
        try {
            BeebaLightApi api = new BeebaLightApi();
            api.setLightStatus(app, calls.handler, BeebaLightApi.TURN_OFF, StandInBox.ADDRESS);
            calls.await(BeebaLightApi.MSG_SET_LIGHT_STATUS_SUCCESS);

            api.getLightStatus(app, calls.handler, StandInBox.ADDRESS);
            assertEquals("off", calls.await(BeebaLightApi.MSG_GET_LIGHT_STATUS_SUCCESS).obj);
            api.cancleRequestQueue();
        } finally {
            ServerConfig.isMpdConnectSuccessed = false;
            ProtocolApi.clearResponseBoxInfo();
        }
    }

    @Test
    public void clearingTheBoxCacheSucceeds() throws Exception {
        ProtocolApi api = new ProtocolApi();
        api.clearSystemCache(app, StandInBox.ADDRESS, calls.handler);
        // await accepts both whats so either reply ends the wait. If 2104 arrives instead, the
        // assertion fails at once rather than running out the full wait.
        assertEquals(2105, calls.await(2105, 2104).what);
        api.cancleRequestQueue();
    }
}
