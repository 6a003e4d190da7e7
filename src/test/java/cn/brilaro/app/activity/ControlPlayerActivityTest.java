/*
 * Checks that the player screen's play/pause, next and volume-up controls change the box's MPD
 * state. The test connects through MpdServiceHelper and also opens the static Mpdclient link,
 * queues two songs, and opens ControlPlayerActivity. After each control it runs the queued service
 * intents. It then asks the box directly, over a separate socket, for the relevant status field.
 * Reading the box rather than the screen means each check sees what MPD really did.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

import cn.brilaro.app.R;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.mpd.Mpdclient;
import cn.brilaro.app.service.MpdClientService;
import stubs.box.StandInBox;

/** The player screen's controls drive the box over MPD. */
@RunWith(RobolectricTestRunner.class)
public class ControlPlayerActivityTest {

    private static StandInBox box;
    private final Application app = RuntimeEnvironment.getApplication();
    private MpdClientService service;

    @BeforeClass
    public static void startBox() throws Exception {
        box = new StandInBox().start();
    }

    @After
    public void stopService() {
        if (service != null) {
            service.onDestroy();
        }
    }

    @AfterClass
    public static void stopBox() {
        try {
            Mpdclient.disconnect();
        } finally {
            if (box != null) {
                box.stop();
            }
        }
    }

    /** Runs the commands the app sent to its MPD service, as the system would. */
    private void runService() {
        // Delivers each recorded start intent to a single MpdClientService, creating the service
        // the first time one arrives.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(MpdClientService.class, intent).create().get();
            }
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** Asks the box itself (MPD status) for one field. */
    private static String boxStatus(String field) throws Exception {
        // Opens a new connection for every call, separate from the app's own MPD link.
        try (Socket s = new Socket(StandInBox.ADDRESS, StandInBox.MPD_PORT)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            // Skips the greeting line MPD sends on connect, before sending a command.
            in.readLine();
            OutputStream out = s.getOutputStream();
            out.write("status\n".getBytes("UTF-8"));
            // Status answers are "key: value" lines that end with "OK". The first matching key
            // wins; null means the field was missing or the stream ended.
            for (String line; (line = in.readLine()) != null && !line.equals("OK"); ) {
                if (line.startsWith(field + ": ")) {
                    // For example, field "state" and line "state: pause" give substring(7), which
                    // is "pause".
                    return line.substring(field.length() + 2);
                }
            }
        }
        return null;
    }

    private static String song(String name, String title) {
        // The title travels inside a Base64 query value, encoded with NO_WRAP so no line breaks
        // end up in the URL.
        String param = "mtype=beeba&mfrom=ugc&title=" + title + "&artist=Tester&album=Tests";
        return "http://download.musicbox.example/music/" + name + ".mp3?param="
                + Base64.encodeToString(param.getBytes(), Base64.NO_WRAP);
    }

    private boolean boxHas(String field, String value) throws InterruptedException {
        return Members.waitUntil(() -> {
            try {
                // Any socket or read error counts as not yet, so the poll keeps trying until
                // waitUntil gives up.
                return value.equals(boxStatus(field));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void controlsPlayPauseSkipAndVolumeOnTheBox() throws Exception {
        ServerConfig.isMpdConnectSuccessed = false; // static: another test class may have left a link marked up
        // The service keeps its link only while the phone is on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The helper sends its connect as a service intent, so runService must follow before the
        // device can count as connected.
        MpdServiceHelper.connect(app, StandInBox.ADDRESS, 10);
        runService();
        assertTrue(Members.waitUntil(cn.brilaro.app.device.DeviceConnectManager::isConnectDevice));
        // The test opens the static Mpdclient link as well, to load the playlist directly.
        Mpdclient.connect(StandInBox.ADDRESS, 5000);
        // Queues two songs and starts at index 0, so "next" should later move MPD's song index to
        // 1.
        Mpdclient.addSongsToPlayListAndPlay(Arrays.asList(song("a", "Alpha"), song("b", "Beta")), 0, true);
        assertTrue(boxHas("state", "play"));

        ControlPlayerActivity player = Robolectric.buildActivity(ControlPlayerActivity.class).setup().get();
        Members.idle();

        player.findViewById(R.id.iv_player_play_pause).performClick();
        runService();
        assertTrue(boxHas("state", "pause"));
        // As a user does, tap play once the screen shows the pause (a status read before it may land first).
        assertTrue(Members.waitUntil(() -> shadowOf(((ImageView) player.findViewById(R.id.iv_player_play_pause))
                .getDrawable()).getCreatedFromResId() == R.drawable.ic_player_play));

        player.findViewById(R.id.iv_player_play_pause).performClick();
        runService();
        assertTrue(boxHas("state", "play"));

        player.findViewById(R.id.iv_player_next).performClick();
        runService();
        // MPD numbers playlist positions from 0, so song 1 is the second queued track.
        assertTrue(boxHas("song", "1"));

        // The expected volume is the slider's current value plus five, capped at 100; a slider at
        // 97 expects 100.
        int volume = Math.min(100, ((SeekBar) player.findViewById(R.id.sb_player_volume)).getProgress() + 5);
        // The expected value above assumes that one key press raises the volume by five.
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        runService();
        assertTrue(boxHas("volume", String.valueOf(volume)));
    }
}
