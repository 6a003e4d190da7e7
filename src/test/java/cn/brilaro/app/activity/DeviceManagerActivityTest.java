/*
 * Checks firmware upgrade, recovery mode and product-id saving against a StandInBox that is
 * started before each test and stopped after it. Requests go through ProtocolApi, with replies
 * delivered to the OwnServerCalls handler; each await names the message codes it waits for. After
 * each test the box stops and ProtocolApi's static box reply is cleared, so state such as recovery
 * mode does not leak into the next test.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.brilaro.app.mpd.Mpdclient;
import cn.brilaro.app.pojo.UpgradeNewInfo;
import cn.brilaro.app.request.OwnServerCalls;
import cn.brilaro.app.request.ProtocolApi;
import stubs.box.StandInBox;

/** The box's firmware: the device manager's check, and the recovery wizard that restores a box in recovery. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest {

    /**
     * A fresh box for each test, so state changes such as setRecovery stay within one test.
     */
    private StandInBox box;
    private final Application app = RuntimeEnvironment.getApplication();
    private final OwnServerCalls calls = new OwnServerCalls();

    @Before
    public void startBox() throws Exception {
        box = new StandInBox().start();
    }

    @After
    public void stopBox() {
        box.stop();
        ProtocolApi.clearResponseBoxInfo();
    }

    @Test
    public void firmwareCheckOffersTheNewFirmwareUntilTheBoxRunsIt() throws Exception {
        // The box reports a newer firmware, so the check starts UpgradeActivity with an
        // UPGRADE_NEW_INFO extra that carries the old and new versions.
        DeviceManagerActivity.setCheckUpgradeInfo(app, true);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the started intent it finds while polling.
        assertTrue(Members.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        UpgradeNewInfo info = (UpgradeNewInfo) started[0].getSerializableExtra("UPGRADE_NEW_INFO");
        assertEquals(UpgradeActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("1.0.0", info.getOldVersion());
        assertEquals("1.1.0", info.getVersion());

        // The upgrade screen starts the upgrade; the next check finds the box up to date.
        ProtocolApi.checkFirmwareUpgradeState(app, calls.handler);
        // await(6, 7) returns whichever of the two codes comes; 7 means the box installed the
        // upgrade, so the second check must only show the up-to-date toast.
        assertEquals(7, calls.await(6, 7).what);
        DeviceManagerActivity.setCheckUpgradeInfo(app, true);
        assertTrue(Members.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        // null proves the second check started no further upgrade screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void recoveryWizardRestoresABoxInRecovery() throws Exception {
        box.state().setRecovery(true);
        // Code 2002 is the box-info reply that this test waits for before reading isRecovery.
        new ProtocolApi().getBoxInfo(app, StandInBox.ADDRESS, calls.handler, true);
        calls.await(2002);
        assertTrue(ProtocolApi.isRecovery());

        // The wizard waits for the system file (2: downloaded), then has the box install it (7).
        ProtocolApi.checkSystemRecoveryFileDownloadState(app, calls.handler);
        // await(1, 2) accepts either download state, and the assertion requires 2.
        assertEquals(2, calls.await(1, 2).what);
        ProtocolApi.checkFirmwareUpgradeState(app, calls.handler);
        assertEquals(7, calls.await(6, 7).what);

        // Asking for box info again after the install must show the box out of recovery.
        new ProtocolApi().getBoxInfo(app, StandInBox.ADDRESS, calls.handler, true);
        calls.await(2002);
        assertFalse(ProtocolApi.isRecovery());
    }

    @Test
    public void aProductIdTheBoxReportsAnewIsSaved() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE);
        // The stored product id differs from the one the box answers, so the wait passes only if
        // the screen saves the new reply.
        prefs.edit().putString("beeba_last_box_info_product_id", "M10").apply();
        Members.connectBox(app);
        ActivityController<DeviceManagerActivity> screen = Robolectric.buildActivity(DeviceManagerActivity.class).setup();
        try {
            // The box answers M15.
            assertTrue(Members.waitUntil(() -> "M15".equals(prefs.getString("beeba_last_box_info_product_id", ""))));
        } finally {
            // Tears down the screen and disconnects the MPD client even on failure, so no
            // connection carries into the next test.
            screen.pause().stop().destroy();
            Mpdclient.disconnect();
        }
    }
}
