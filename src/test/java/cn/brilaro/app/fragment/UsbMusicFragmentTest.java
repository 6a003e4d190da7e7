/*
 * Runs the USB music page of ChannelActivity against a box rule. Songs are put in the box's
 * library, the phone is made to look as if it is on Wi-Fi, the app connects over MPD, and the page
 * scans and lists paths. Robolectric only queues started services, so runMpdService feeds the
 * queued MpdClientService intents to one service instance. waitUntil pumps that, the main looper
 * and real time in rounds. The test checks that backing out of a song tapped in the top folder
 * list returns to the path list with its title.
 */
package cn.brilaro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.constants.PageType;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.mpd.Mpdclient;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.service.MpdClientService;
import stubs.box.StandInBox;
import stubs.box.StandInBoxRule;
import stubs.server.StandInRule;

/** The USB music page (ChannelActivity page 4): the box's music, scanned, listed as all songs and by folder. */
@RunWith(RobolectricTestRunner.class)
public class UsbMusicFragmentTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    @ClassRule
    public static StandInBoxRule box = new StandInBoxRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private MpdClientService service;
    private ChannelActivity activity;

    /**
     * Mpdclient.disconnect is static and closes the connection opened for the whole class.
     */
    @AfterClass
    public static void disconnect() {
        Mpdclient.disconnect();
    }

    /** Runs the commands the app sent to its MPD service, as the system would. */
    private void runMpdService() {
        // Drains the queued started-service intents; intents for other services are dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!intent.getComponent().getClassName().equals(MpdClientService.class.getName())) {
                continue;
            }
            // One service instance is created and reused for every later command.
            if (service == null) {
                service = Robolectric.buildService(MpdClientService.class, intent).create().get();
            }
            service.onStartCommand(intent, 0, 1);
        }
    }

    /**
     * Runs up to 100 rounds: run service commands, advance the main looper 100 ms, test the
     * condition, then sleep 50 ms of real time. It returns false after the last round.
     */
    private boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            runMpdService();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private List<String> names(int id) {
        List<String> names = new ArrayList<>();
        Adapter adapter = ((ListView) activity.findViewById(id)).getAdapter();
        // A null adapter gives an empty list; entries are named by MpdclientEntity name, or else
        // by String.valueOf.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof MpdclientEntity ? ((MpdclientEntity) item).getName() : String.valueOf(item));
        }
        return names;
    }

    private void tap(int id, int position) {
        ListView list = activity.findViewById(id);
        // The list itself is passed as the clicked view, and the position as the row id.
        list.performItemClick(list, position, position);
    }

    /** The phone is on the box's Wi-Fi, the box holds a song at the top of its storage and one in a folder, and the
     * page has scanned it. */
    private void openScanned() throws Exception {
        // One song at the storage root and one in a folder.
        box.state().addLibrarySong("top.mp3", "Top", null);
        box.state().addLibrarySong("usb/two.mp3", "Two", null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the phone look connected to Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MpdServiceHelper.connect(app, StandInBox.ADDRESS, 10);
        // The page is opened only once the device connection is up.
        assertTrue(waitUntil(DeviceConnectManager::isConnectDevice));
        activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        activity.loadFragment(PageType.USB);
        assertTrue(waitUntil(() -> activity.findViewById(R.id.btn_start_scan) != null
                && activity.findViewById(R.id.btn_start_scan).isShown()));
        activity.findViewById(R.id.btn_start_scan).performClick();
        // The failure message shows the names found if the wait times out.
        assertTrue(names(R.id.lv_file_path).toString(), waitUntil(() -> names(R.id.lv_file_path).size() == 2));
    }

    @Test
    public void backFromASongTappedInTheTopFolderListReturnsToThePathList() throws Exception {
        openScanned();
        tap(R.id.lv_file_path, 1); // the folders
        assertTrue(activity.findViewById(R.id.lv_folder).isShown());
        List<String> top = names(R.id.lv_folder);
        assertTrue(top.toString(), top.contains("top.mp3"));
        // The title is read before the tap so it can be compared after going back.
        String title = ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
        tap(R.id.lv_folder, top.indexOf("top.mp3"));
        activity.findViewById(R.id.iv_second_back).performClick();
        // The condition never holds, so this runs all 100 rounds to let the back navigation
        // settle; its result is ignored.
        waitUntil(() -> false);
        assertTrue(activity.findViewById(R.id.lv_file_path).isShown());
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
