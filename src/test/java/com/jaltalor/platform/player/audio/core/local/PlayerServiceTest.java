/*
 * Drives the player service through its AIDL interface under Robolectric. setUp creates the
 * service, calls onBind by hand, and registers a listener that records each track change and
 * counts onRelease calls. It then installs three tracks that the shadow media player knows as 3000
 * ms long. Tests move playback forward only through run, which advances the main looper's clock,
 * and read state back through the same interface. The LocalAudioPlayer tests route bindService to
 * this same binder and drop the singleton before and after, so no instance carries over between
 * tests.
 */
package com.jaltalor.platform.player.audio.core.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.jaltalor.platform.player.audio.IAidlPlayerListener;
import com.jaltalor.platform.player.audio.IAidlPlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.util.AppContextProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The platform's local player service: a track list plays in order and the play modes hold. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerServiceTest {
    /**
     * Length each shadow track reports; the waits below are built from it, e.g. 3 × 3000 + 3000 =
     * 12000 ms lets all three tracks finish with room to spare.
     */
    private static final int TRACK_MS = 3000;

    /**
     * Stub.asInterface on a binder from the same process returns the local object, so calls go
     * straight to the service.
     */
    private IAidlPlayerService player;
    /**
     * Track ids in the order onTrackChanged reported them.
     */
    private final List<String> started = new ArrayList<>();
    /**
     * The list object handed to setPlaylist in setUp, kept so a test can set the same list again.
     */
    private final ArrayList<Playable> tracks = new ArrayList<>();
    /**
     * Number of onRelease callbacks; the normal-mode test expects exactly one after the list ends.
     */
    private int listCompletions;

    @Before
    public void setUp() throws Exception {
        // Set before the service is built, so code that reaches the application through
        // AppContextProvider gets the Robolectric one.
        AppContextProvider.setApplication(RuntimeEnvironment.getApplication());
        // create() runs onCreate; no real bind happens, onBind is called directly below.
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        player = IAidlPlayerService.Stub.asInterface(service.onBind(new Intent()));
        // The listener always claims to be playing and prepared and ignores pause, stop, buffer
        // and progress events; only track changes and releases are recorded.
        player.registerListener(new IAidlPlayerListener.Stub() {
            @Override public boolean isPlaying() { return true; }
            @Override public boolean isPrepared() { return true; }
            @Override public void onPause() { }
            @Override public void onStop() { }
            @Override public void onRelease() { listCompletions++; }
            @Override public void onTrackChanged(Playable playable, boolean autoPlay) { started.add(playable.getId()); }
            @Override public void onBufferUpdate(int position, int remaining) { }
            @Override public void onProgressUpdate(int duration, int progress) { }
            @Override public void onBufferingChanged(int tag) { }
        });
        ArrayList<Playable> list = tracks;
        for (String id : new String[]{"t1", "t2", "t3"}) {
            Playable p = new Playable();
            p.setId(id);
            p.setTitle("Track " + id);
            p.setUrl("http://127.0.0.1/audio/" + id + ".mp3");
            // Registers a 3000 ms duration and a 0 ms preparation delay for this URL with
            // ShadowMediaPlayer; without it the shadow has no media info for the source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p.getUrl()), new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
            list.add(p);
        }
        player.setPlaylist(list);
    }

    /** A new LocalAudioPlayer whose service binding reaches this test's service. */
    private LocalAudioPlayer boundLocalPlayer() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayerService.class), player.asBinder());
        // Drops any earlier singleton so getInstance builds a new player that binds now, against
        // the binder set above.
        LocalAudioPlayer.releaseInstance();
        return LocalAudioPlayer.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs every main-looper task due within the next ms of virtual time; track completions and
     * timers happen only through this.
     */
    private void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void normalModePlaysInOrderAndStopsAtTheEnd() throws Exception {
        player.setPlaybackMode(PlaybackMode.NORMAL);
        player.playAt(0, true);
        run(100);
        assertTrue(player.isPlaying());
        assertEquals("t1", player.getCurrentPlayable().getId());
        // Three tracks of 3000 ms plus 3000 ms of slack: t1, t2 and t3 each finish and the end of
        // the list stops playback.
        run(TRACK_MS * 3 + 3000);
        assertEquals(3, started.size());
        assertEquals("t1", started.get(0));
        assertEquals("t2", started.get(1));
        assertEquals("t3", started.get(2));
        // onRelease comes once, at the end of the list, not after each track.
        assertEquals(1, listCompletions);
        assertFalse(player.isPlaying());
    }

    @Test
    public void theCurrentIndexIsThePlayingTracksPlaceInTheList() throws Exception {
        player.playAt(1, true);
        run(100);
        assertEquals(1, player.getCurrentIndex());
    }

    @Test
    public void aRestartedServiceKeepsTheSavedAlbumWhenTheListIsReplaced() throws Exception {
        // The first service saves album-7 as the playlist title; the null and the byte 3 are
        // passed as given.
        player.playPlaylist(player.getPlaylist(), null, "album-7", (byte) 3);
        // A second service created the same way plays the part of a restarted one.
        IAidlPlayerService restarted = IAidlPlayerService.Stub.asInterface(
                Robolectric.buildService(PlayerService.class).create().get().onBind(new Intent()));
        // Replacing its list with its own current list must not reset the title it found.
        restarted.setPlaylist(restarted.getPlaylist());
        assertEquals("album-7", restarted.getPlaylistTitle());
    }

    @Test
    public void repeatModesLoopTheTrackOrTheList() throws Exception {
        player.setPlaybackMode(PlaybackMode.SINGLE_REPEAT);
        player.playAt(2, true);
        // SINGLE_REPEAT on t3: after two lengths plus 1000 ms (7000 ms) the same track is still
        // current.
        run(TRACK_MS * 2 + 1000);
        assertEquals("t3", player.getCurrentPlayable().getId());

        // Switched to LIST_REPEAT mid-track, so when t3 ends within the next 4000 ms playback
        // wraps to t1 and keeps going.
        player.setPlaybackMode(PlaybackMode.LIST_REPEAT);
        run(TRACK_MS + 1000);
        assertEquals("t1", player.getCurrentPlayable().getId());
        assertTrue(player.isPlaying());
    }

    @Test
    public void theModeIsKeptWhenAnEmptyListClearsThePlaylist() throws Exception {
        player.setPlaybackMode(PlaybackMode.LIST_REPEAT);
        // An empty list clears the playlist; the mode set before it must stay.
        player.setPlaylist(new ArrayList<Playable>());
        assertEquals(PlaybackMode.LIST_REPEAT, player.getPlaybackMode());
    }

    @Test
    public void aListStartedInShuffleCanGoBackToOrder() throws Exception {
        // The list is set while in SHUFFLE, then the mode goes back to NORMAL; index 1 must again
        // be t2, the list's own order.
        player.setPlaybackMode(PlaybackMode.SHUFFLE);
        player.setPlaylist(tracks);
        player.setPlaybackMode(PlaybackMode.NORMAL);
        player.playAt(1, true);
        run(100);
        assertEquals("t2", player.getCurrentPlayable().getId());
    }

    @Test
    public void aStopAskedBeforeTheServiceIsBoundPausesOnceItIs() throws Exception {
        player.playAt(0, true);
        run(1000);
        // One second of t1 has played before the local player exists, so the position is past
        // zero.
        LocalAudioPlayer local = boundLocalPlayer();
        // stop() is asked right after getInstance, before the looper has delivered the binding;
        // once bound it must pause, keeping the position instead of resetting it.
        local.stop();
        run(100);
        assertFalse(player.isPlaying());
        assertTrue(player.getPosition() > 0);
        LocalAudioPlayer.releaseInstance();
    }

    @Test
    public void theToggleOfAPlayingTrackPausesItWhereItIs() throws Exception {
        LocalAudioPlayer local = boundLocalPlayer();
        // Here the binding is delivered before playback starts, unlike the test above.
        run(100);
        player.playAt(0, true);
        run(1000);
        local.togglePlayPause();
        assertFalse(player.isPlaying());
        assertTrue(player.getPosition() > 0);
        LocalAudioPlayer.releaseInstance();
    }

    @Test
    public void aPlayerWhoseServiceCouldNotStartCanBeReleased() {
        // As on a device that refuses a background start: nothing gets bound, and unbinding a
        // connection that was never bound throws.
        Context refusing = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            // Returning itself keeps code that asks for the application context on these
            // overrides.
            @Override public Context getApplicationContext() { return this; }
            @Override public ComponentName startService(Intent service) { throw new IllegalStateException("Not allowed to start service"); }
            @Override public void unbindService(ServiceConnection conn) { throw new IllegalArgumentException("Service not registered"); }
        };
        LocalAudioPlayer.releaseInstance();
        // getInstance must still hand back a player although starting the service throws.
        LocalAudioPlayer local = LocalAudioPlayer.getInstance(refusing);
        // release must get past the unbind that throws.
        local.release();
        // After release, getInstance builds a new instance instead of returning the released one.
        assertNotSame(local, LocalAudioPlayer.getInstance(refusing));
        LocalAudioPlayer.releaseInstance();
    }
}
