/*
 * Exercises the static Mpdclient API over a real MPD connection to StandInBox. One box is started
 * for the class, and every test reconnects and clears the queue first. The class teardown
 * disconnects before stopping the box. Tests cover queue playback and state, inserts and deletes
 * around the current song, volume and play modes, a refused command, storage listing, and losing
 * and restoring the link. Because the box and the client connection are shared, a test that stops
 * the box must start a new one before it ends.
 */
package cn.brilaro.app.mpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stubs.box.StandInBox;

/** The JNI library (libmpdclient) on a real MPD link to the stand-in box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MpdclientBoxTest {
    /**
     * Static for the JUnit class hooks; droppedLinkIsReportedAndCanBeRestored replaces it with a
     * restarted box.
     */
    private static StandInBox box;

    @BeforeClass
    public static void startBox() throws Exception {
        box = new StandInBox().start();
    }

    @AfterClass
    public static void stopBox() {
        Mpdclient.disconnect();
        box.stop();
    }

    @Before
    public void connect() {
        // Connects with a 5000 timeout, reporting the library's error text on failure; clearing
        // the queue makes every test's positions start at 0.
        assertTrue(Mpdclient.getErrorMessage(), Mpdclient.connect(StandInBox.ADDRESS, 5000));
        assertTrue(Mpdclient.clearPlaylist());
    }

    /**
     * Builds a song URL whose param query holds the Base64 of title, artist and album fields;
     * NO_WRAP keeps the value on one line. The box reports these as the song's tags, e.g. title
     * Beta and artist Tester as checked below.
     */
    private static String song(String name, String title) {
        String param = "mtype=beeba&mfrom=ugc&title=" + title + "&artist=Tester&album=Tests";
        return "http://download.musicbox.example/music/" + name + ".mp3?param="
                + Base64.encodeToString(param.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void playsAQueueAndReportsItsState() {
        List<String> songs = Arrays.asList(song("a", "Alpha"), song("b", "Beta"), song("c", "Gamma"));
        // Queues three songs and starts at position 1, so Beta plays.
        assertTrue(Mpdclient.addSongsToPlayListAndPlay(songs, 1, true));

        assertEquals(Mpdclient.MPDCLIENT_STATE_PLAYING, Mpdclient.getState());
        assertEquals(1, Mpdclient.getCurrentSongPosition());
        assertEquals(3, Mpdclient.getPlayListSize());
        MpdclientInfo info = Mpdclient.getInfo();
        assertEquals(songs.get(1), info.getUri());
        assertEquals(1, info.getPos());
        assertEquals(Arrays.asList("Beta", "Tester"), Mpdclient.getCurrentSongTags(
                new int[]{Mpdclient.MPDCLIENT_TAG_TITLE, Mpdclient.MPDCLIENT_TAG_ARTIST}));

        List<MpdclientEntity> queue = Mpdclient.lsPlaylist();
        assertEquals(3, queue.size());
        assertEquals("Gamma", queue.get(2).getTitle());
        assertEquals(songs.get(2), queue.get(2).getPath());
        // Type 2 marks a song entry and type 1 a directory, as the storage listing below also
        // shows.
        assertEquals(2, queue.get(2).getType());

        assertTrue(Mpdclient.pause());
        assertEquals(Mpdclient.MPDCLIENT_STATE_PAUSE, Mpdclient.getState());
        assertTrue(Mpdclient.play());
        // next moves from position 1 to 2; prev goes back before stop.
        assertTrue(Mpdclient.next());
        assertEquals(2, Mpdclient.getCurrentSongPosition());
        assertTrue(Mpdclient.prev());
        assertTrue(Mpdclient.stop());
        assertEquals(Mpdclient.MPDCLIENT_STATE_STOP, Mpdclient.getState());
    }

    @Test
    public void insertsAfterTheCurrentSongAndDeletes() {
        assertTrue(Mpdclient.addSongsToPlayListAndPlay(Arrays.asList(song("a", "A"), song("b", "B")), 0, true));
        // The new song goes in right after the current song at 0 and plays, so X takes position 1.
        assertTrue(Mpdclient.insertSongToPlayListAndPlay(song("x", "X")));
        assertEquals(1, Mpdclient.getCurrentSongPosition());
        assertEquals(song("x", "X"), Mpdclient.getInfo().getUri());

        // Appended songs also go right after the current song, ahead of B, and the current
        // position stays 1: A, X, Y, Z, B.
        assertTrue(Mpdclient.appendSongsToPlayList(Arrays.asList(song("y", "Y"), song("z", "Z"))));
        assertEquals(1, Mpdclient.getCurrentSongPosition());
        List<MpdclientEntity> queue = Mpdclient.lsPlaylist();
        assertEquals(Arrays.asList("A", "X", "Y", "Z", "B"), Arrays.asList(queue.get(0).getTitle(),
                queue.get(1).getTitle(), queue.get(2).getTitle(), queue.get(3).getTitle(), queue.get(4).getTitle()));

        // Deleting a song before the current one moves the current song down from 1 to 0, and the
        // size drops from 5 to 4.
        assertTrue(Mpdclient.deleteSong(0));
        assertEquals(4, Mpdclient.getPlayListSize());
        assertEquals(0, Mpdclient.getCurrentSongPosition());
    }

    @Test
    public void setsVolumeAndPlayModes() {
        assertTrue(Mpdclient.setVolume(30));
        assertEquals(30, Mpdclient.getVolume());
        // 101 is refused, and the volume stays 30.
        assertFalse(Mpdclient.setVolume(101));
        assertEquals(30, Mpdclient.getVolume());

        assertTrue(Mpdclient.setPlayMode(Mpdclient.MPDCLIENT_PLAYMODE_SINGLE));
        assertEquals(Mpdclient.MPDCLIENT_PLAYMODE_SINGLE, Mpdclient.getPlayMode());
        // SINGLE mode reports repeat as on; RANDOM mode reports single as off.
        assertTrue(Mpdclient.getRepeat());
        assertTrue(Mpdclient.setPlayMode(Mpdclient.MPDCLIENT_PLAYMODE_RANDOM));
        assertEquals(Mpdclient.MPDCLIENT_PLAYMODE_RANDOM, Mpdclient.getPlayMode());
        assertFalse(Mpdclient.getSingle());
        assertTrue(Mpdclient.setPlayMode(Mpdclient.MPDCLIENT_PLAYMODE_NORMAL));
        assertEquals(Mpdclient.MPDCLIENT_PLAYMODE_NORMAL, Mpdclient.getPlayMode());
    }

    @Test
    public void refusedCommandKeepsTheLink() {
        // The cleared queue has only the songs queued so far, which is none, so position 7 is
        // refused; the link must still answer afterwards.
        assertFalse(Mpdclient.playPos(7));
        assertTrue(Mpdclient.getErrorMessage().contains("Bad song index"));
        assertTrue(Mpdclient.isOK());
        assertNotNull(Mpdclient.getInfo());
    }

    @Test
    public void listsTheBoxStorage() {
        // Two library songs, one in a subfolder and one without an artist.
        box.state().addLibrarySong("usb/stories/one.mp3", "One", "Teller");
        box.state().addLibrarySong("usb/two.mp3", "Two", null);
        assertTrue(Mpdclient.updateUsb() > 0);
        assertTrue(Mpdclient.isUsbReady());

        List<MpdclientEntity> root = Mpdclient.getUsbContents("/");
        // The root holds only the usb directory, of type 1.
        assertEquals(1, root.size());
        assertEquals("usb", root.get(0).getPath());
        assertEquals(1, root.get(0).getType());

        List<MpdclientEntity> usb = Mpdclient.getUsbContents("usb");
        assertEquals(2, usb.size());
        // Entries are listed with getPath giving the full path, usb/stories, while getName gives
        // only the file name, two.mp3.
        assertEquals("usb/stories", usb.get(0).getPath());
        assertEquals("two.mp3", usb.get(1).getName());
        assertEquals(2, usb.get(1).getType());

        // Both songs count, including the one in the subfolder.
        assertEquals(2, Mpdclient.getUsbAllSongs().size());
    }

    @Test
    public void droppedLinkIsReportedAndCanBeRestored() throws Exception {
        // With the box stopped, the client reports no info, a broken link and the DISCONNECTED
        // state, and a new connect fails within its 2000 timeout.
        box.stop();
        try {
            assertNull(Mpdclient.getInfo());
            assertFalse(Mpdclient.isOK());
            assertEquals(Mpdclient.MPDCLIENT_STATE_DISCONNECTED, Mpdclient.getState());
            assertFalse(Mpdclient.connect(StandInBox.ADDRESS, 2000));
        } finally {
            box = new StandInBox().start(); // the other tests of the class share the box
        }
        // The new box accepts connections again at the same address.
        assertTrue(Mpdclient.connect(StandInBox.ADDRESS, 2000));
        assertTrue(Mpdclient.isOK());
    }
}
