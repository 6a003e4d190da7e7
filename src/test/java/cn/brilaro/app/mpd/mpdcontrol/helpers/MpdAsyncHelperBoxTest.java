package cn.brilaro.app.mpd.mpdcontrol.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.brilaro.app.mpd.MpdClientService;
import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdClient;
import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdDirectoryItem;
import cn.brilaro.app.mpd.mpdcontrol.mpd.MpdStatus;
import cn.brilaro.app.mpd.mpdcontrol.mpd.listener.MpdStatusListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.box.StandInBox;

/** The Java MPD client of the legacy service (TCP 6600) and its monitor, against the stand-in box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MpdAsyncHelperBoxTest {
    private StandInBox box;
    private MpdAsyncHelper helper;
    /**
     * Listener callbacks write to this list while the test thread reads it in await, so it is a
     * copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        box = new StandInBox().start();
        helper = new MpdAsyncHelper();
        helper.addConnectionListener(new MpdAsyncHelper.MpdConnectionListener() {
            public void connectionFailed(String message) { events.add("failed"); }
            public void connectionSucceeded(String message) { events.add("connected " + message); }
        });
        // Only state changes and the connectionLost flag are recorded here; the other callbacks
        // are left empty because no test checks them.
        helper.addStatusChangeListener(new MpdStatusListener() {
            public void libraryStateChanged(boolean updating) {}
            public void randomChanged(boolean random) {}
            public void repeatChanged(boolean repeat) {}
            public void playlistChanged(MpdStatus mpdStatus, int oldPlaylistVersion) {}
            public void trackChanged(MpdStatus mpdStatus, int oldTrack) {}
            // Records the new state, such as "state play", which the tests match as exact strings.
            public void stateChanged(MpdStatus mpdStatus, String oldState) { events.add("state " + mpdStatus.getState()); }
            public void volumeChanged(MpdStatus mpdStatus, int oldVolume) {}
            // The first test waits for "lost true" after it stops the box under a live connection.
            public void connectionStateChanged(boolean connected, boolean connectionLost) { events.add("lost " + connectionLost); }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The monitor is stopped first, then the client is disconnected, then the box is stopped,
        // so no connection is left open for the next test.
        helper.stopMonitor();
        helper.oMPD.disconnect();
        box.stop();
    }

    /**
     * Polls the condition until it is true and fails after 10 seconds. Each round runs pending
     * main-looper tasks, where listener callbacks may be posted, and then sleeps 20 ms.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void monitorConnectsAndReportsPlayerChanges() throws Exception {
        // The monitor connects to the host in the helper's connection settings, and the success
        // message carries that address, so the test waits for "connected " followed by the
        // address.
        helper.getConnectionSettings().host = StandInBox.ADDRESS;
        helper.startMonitor();
        await(() -> events.contains("connected " + StandInBox.ADDRESS));

        MpdClient client = helper.oMPD;
        // After one URL is added with both flags true, the queue holds one entry and the state is
        // play.
        client.add("http://download.musicbox.example/music/a.mp3", true, true);
        assertEquals(1, client.getPlaylist().size());
        assertEquals("play", client.getStatus(true).getState());
        await(() -> events.contains("state play"));

        client.setVolume(40);
        assertEquals(40, client.getVolume());
        client.pause();
        await(() -> events.contains("state pause"));

        // Stopping the box under a live connection must make the monitor report connectionLost as
        // true.
        box.stop();
        await(() -> events.contains("lost true"));
    }

    @Test
    public void readsTheBoxFolders() throws Exception {
        // The usb folder holds one file directly and one inside a subfolder.
        box.state().addLibrarySong("usb/a.mp3", "A", null);
        box.state().addLibrarySong("usb/songs/b.mp3", "B", null);
        helper.oMPD.connect(StandInBox.ADDRESS, StandInBox.MPD_PORT, null);
        helper.oMPD.refreshDatabase();

        // getDir lists two items, with the folder usb/songs before the file usb/a.mp3.
        List<MpdDirectoryItem> usb = helper.oMPD.getDir("usb");
        assertEquals(2, usb.size());
        assertEquals("usb/songs", usb.get(0).getFullpath());
        assertEquals("usb/a.mp3", usb.get(1).getFullpath());
        // A raw command sent through the connection returns the response text, which includes the
        // nested file.
        assertTrue(helper.oMPD.getMpdConnection().sendCommand("listallinfo").contains("file: usb/songs/b.mp3"));
    }

    @Test
    public void clearingTheQueueBeforeTheBoxIsConnectedIsCaughtAsAnMpdError() {
        // Swaps in the unconnected helper and restores the original in finally, so later tests see
        // the original. The test passes as long as clearPlayingList throws nothing.
        MpdAsyncHelper previous = MpdClientService.oMPDAsyncHelper;
        MpdClientService.oMPDAsyncHelper = helper;
        try {
            MpdClientService.clearPlayingList();
        } finally {
            MpdClientService.oMPDAsyncHelper = previous;
        }
    }
}
