/*
 * Checks the two discovery paths against the box served by StandInBoxRule. A DLNASearchThread with
 * a ControlPoint fills the DeviceContainer singleton and notifies its listener. An RxDnssd browse,
 * resolve and record query yields a BonjourService with the box's address, name, TXT records and
 * host name. A last test checks that the host label from DNS-SD matches the device_id that
 * ProtocolApi.getBoxInfo returns.
 */
package cn.brilaro.app.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssd;
import com.github.druk.rxdnssd.RxDnssdBindable;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import cn.brilaro.app.request.OwnServerCalls;
import cn.brilaro.app.request.ProtocolApi;
import stubs.box.StandInBox;
import stubs.box.StandInBoxRule;

/** Finding the stand-in box the two ways the app looks for it: UPnP (SSDP) and DNS-SD. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoxDiscoveryTest {
    @ClassRule
    public static StandInBoxRule box = new StandInBoxRule();

    @Test
    public void searchThreadPutsTheBoxInTheContainer() throws Exception {
        DeviceContainer container = DeviceContainer.getInstance();
        // The container is a singleton, so devices left over from earlier runs are cleared to make
        // the count exactly one.
        container.clear();
        // The listener runs on the search thread while this thread reads the list, so a
        // copy-on-write list is used.
        final List<Device> told = new CopyOnWriteArrayList<>();
        container.setDeviceChangeListener(new DeviceContainer.DeviceChangeListener() {
            @Override
            public void onDeviceChange(Device device) {
                told.add(device);
            }
        });
        DLNASearchThread thread = new DLNASearchThread(RuntimeEnvironment.getApplication(), new ControlPoint());
        thread.start();
        long end = System.currentTimeMillis() + 10000;
        while (told.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50);
        thread.stopThread();
        // The thread is stopped and joined for up to 5 s, so the isAlive check at the end is
        // meaningful.
        thread.join(5000);

        assertEquals(1, told.size());
        List<Device> devices = container.getDevices();
        assertEquals(1, devices.size());
        Device device = devices.get(0);
        assertEquals("Beeba.cn", device.getManufacture());
        assertEquals("uuid:a1b2c3d4e5f6", device.getUDN());
        assertEquals("http://127.0.0.2:80/description.xml", device.getLocation());
        assertFalse(thread.isAlive());
    }

    @Test
    public void dnssdBrowseResolvesTheBoxAddress() {
        BonjourService service = browseBox();

        assertFalse(service.isLost());
        assertEquals("127.0.0.2", service.getInet4Address().getHostAddress());
        assertEquals("Beeba Box", service.getServiceName());
        assertEquals("M15", service.getTxtRecords().get("PID"));
        assertTrue(service.getHostname().startsWith("a1b2c3d4e5f6."));
    }

    @Test
    public void searchScreenAndDeviceManagerKnowOneBoxId() throws Exception {
        BonjourService service = browseBox();
        OwnServerCalls calls = new OwnServerCalls();
        // The reply is posted to calls.handler; the last argument is passed as true.
        new ProtocolApi().getBoxInfo(RuntimeEnvironment.getApplication(), StandInBox.ADDRESS, calls.handler, true);
        // await(2002) waits for the handler message with that code and takes its obj as the box
        // info JSON.
        JSONObject info = (JSONObject) calls.await(2002).obj;
        ProtocolApi.clearResponseBoxInfo();

        // The search screen binds the host label, the manager pages send device_id.
        assertEquals(service.getHostname().split("\\.", 2)[0], info.getString("device_id"));
    }

    /** The box as the search screen finds it: DNS-SD browse, resolve and its records. */
    private static BonjourService browseBox() {
        // Each compose step feeds the services from the step before. If nothing is found within 10
        // seconds, timeout raises an error. toBlocking().first() then returns the first fully
        // resolved service.
        RxDnssd rxDnssd = new RxDnssdBindable(RuntimeEnvironment.getApplication());
        return rxDnssd.browse("_BeebaDeviceInfo._tcp.", "local.")
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .timeout(10, TimeUnit.SECONDS)
                .toBlocking().first();
    }
}
