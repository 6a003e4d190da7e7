/*
 * Drives MpdClientService the way the app does. MpdServiceHelper starts the service with intents,
 * and deliver() hands them to a Robolectric ServiceController; the service then talks to a
 * StandInBox at StandInBox.ADDRESS. Results return two ways: through the MpdCallback registered in
 * setUp, which records connect outcomes and playlist listings, and through static state on
 * Mpdclient, MpdClientService and ServerConfig, which await() polls. Every helper call must be
 * followed by deliver(), or the intent never reaches the service. A connected Wi-Fi network is
 * faked so that the service sees a usable network.
 */
package cn.brilaro.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import cn.brilaro.app.callback.MpdCallback;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.mpd.Mpdclient;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.box.StandInBox;

/** The box's playback service, driven through MpdServiceHelper against the stand-in box. */
@RunWith(RobolectricTestRunner.class)
public class MpdClientServiceBoxTest {
    private StandInBox box;
    private Context app;
    private ServiceController<MpdClientService> service;
    /**
     * One entry per connect attempt, in order; true means the attempt failed, so connect() waits
     * for a false entry.
     */
    private final List<Boolean> connectFailures = new ArrayList<>();
    /**
     * Every playlist listing the service reports, in arrival order; only lsPlaylist() calls add to
     * it.
     */
    private final List<List<MpdclientEntity>> queues = new ArrayList<>();
    /**
     * Only the connect-failure and playlist callbacks record anything; the other events are
     * ignored.
     */
    private final MpdCallback callback = new MpdCallback() {
        public void mpdClientInfo(MpdclientInfo info) {}
        public void changeSongInfo(MpdclientInfo info) {}
        public void playStateChanged(int state) {}
        public void lsPlaylist(List<MpdclientEntity> list) { queues.add(list); }
        public void getUsbAllSongs(List<MpdclientEntity> list) {}
        public void getUsbContents(List<MpdclientEntity> list) {}
        public void getCurrentSongTags(List<String> tags) {}
        public void isUsbReady(boolean usbState) {}
        public void updateUsb(int storageType) {}
        public void getExcuteConncetMpdFailureState(boolean failed) { connectFailures.add(failed); }
    };

    @Before
    public void setUp() throws Exception {
        ServerConfig.isMpdConnectSuccessed = false; // static: another test class may have left a link marked up
        box = new StandInBox().start();
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only create() runs here; onStartCommand runs later, once per intent that deliver()
        // passes on.
        service = Robolectric.buildService(MpdClientService.class).create();
        MpdServiceHelper.setMpdStatusChangeListener(callback);
    }

    @After
    public void tearDown() {
        // The box is stopped in finally, so the next test's box can start at the same address even
        // if cleanup throws. The static link flag is reset because it outlives the service.
        try {
            MpdServiceHelper.removeMpdStatusChangeListener(callback);
            if (service != null) service.destroy();
            Mpdclient.disconnect();
            ServerConfig.isMpdConnectSuccessed = false;
        } finally {
            if (box != null) box.stop();
        }
    }

    /** Hands the intents the helpers started to the service, as the system would. */
    private void deliver() {
        Intent intent;
        // Drains every started-service intent, dropping those aimed at other components; 0 and 1
        // are the start flags and start id.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MpdClientService.class.getName())) {
                service.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /**
     * Polls against a 20 s wall-clock limit. Each round moves the main looper 100 ms and sleeps 20
     * ms so the box's socket threads can answer. A 500 ms link check therefore fires after about
     * five rounds.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Robolectric's clock runs only when advanced: the service's timers (500 ms link check,
            // 3 s reconnect) need it to move.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The title inside the Base64 metadata is what lsPlaylist reports back, which lets the queue
     * be checked by name. NO_WRAP keeps a line break out of the URL.
     */
    private static String song(String name) {
        String param = "mtype=beeba&mfrom=ugc&title=" + name + "&artist=Tester";
        return "http://download.musicbox.example/music/" + name + ".mp3?param="
                + Base64.encodeToString(param.getBytes(), Base64.NO_WRAP);
    }

    private void connect() throws Exception {
        MpdServiceHelper.connect(app, StandInBox.ADDRESS, 5);
        deliver();
        // Two separate waits: the callback reports success first, and the link flag is only raised
        // afterwards by the service's periodic check.
        await(() -> connectFailures.contains(false));
        await(() -> ServerConfig.isMpdConnectSuccessed); // set by the service's first link check
    }

    @Test
    public void connectsPlaysPausesAndSetsVolume() throws Exception {
        connect();
        // Three tracks with start index 1, so playback must begin at position 1 and queue entry 1
        // must carry the title "two".
        MpdServiceHelper.addSongsToPlayListAndPlay(app, Arrays.asList(song("one"), song("two"), song("three")), 1, true);
        deliver();
        await(() -> Mpdclient.getState() == Mpdclient.MPDCLIENT_STATE_PLAYING);
        assertEquals(1, Mpdclient.getCurrentSongPosition());

        MpdServiceHelper.lsPlaylist(app);
        deliver();
        await(() -> !queues.isEmpty());
        List<MpdclientEntity> queue = queues.get(0);
        assertEquals(3, queue.size());
        assertEquals("two", queue.get(1).getTitle());

        MpdServiceHelper.pause(app);
        deliver();
        await(() -> Mpdclient.getState() == Mpdclient.MPDCLIENT_STATE_PAUSE);

        MpdServiceHelper.setVolume(app, 35);
        deliver();
        await(() -> Mpdclient.getVolume() == 35);
    }

    @Test
    public void failedConnectIsReported() throws Exception {
        // The box is stopped before connecting, so the attempt is refused and must surface as a
        // true failure flag, with the link never marked up.
        box.stop();
        MpdServiceHelper.connect(app, StandInBox.ADDRESS, 1);
        deliver();
        await(() -> connectFailures.contains(true));
        assertFalse(Mpdclient.isOK());
        assertFalse(ServerConfig.isMpdConnectSuccessed);
    }

    @Test
    public void droppedLinkIsSilentlyRestored() throws Exception {
        connect();
        box.stop();
        // The service notices the dropped link on its own and sets isSilentReconnectioning. The
        // new box at the same address must then be picked up by the 3 s reconnect timer, which
        // await's idleFor advances.
        await(() -> MpdClientService.isSilentReconnectioning);
        assertFalse(Mpdclient.isOK());

        box = new StandInBox().start();
        await(() -> Mpdclient.isOK() && !MpdClientService.isSilentReconnectioning);
    }
}
