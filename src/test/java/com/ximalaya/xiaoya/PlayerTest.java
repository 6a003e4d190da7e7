/*
 * Exercises the SDK's Player wrapper and its default player under Robolectric. The first test sets
 * a recording IPlayer on the SDK instance and creates a Player. It checks that the Player keeps
 * that object as mBase and hands on each call with its arguments, and that every result but stop's
 * comes back as the recorder returned it. The second test checks that DefaultPlayer can resume a
 * source that was set but never started. The third registers two wakeup observers, the first of
 * which removes itself during the event, and waits on a latch for the second one to be called.
 */
package com.ximalaya.xiaoya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ximalaya.xiaoya.observer.ObserverManager;
import com.ximalaya.xiaoya.observer.WakeupObserver;
import com.ximalaya.xiaoya.player.IPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The voice SDK's player hands each command to the custom player set on the SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerTest {

    /**
     * Logs each call as text in order and returns fixed values that differ per method (215, 30, 7,
     * 8), so a passed-on result can be told apart.
     */
    static class RecordingPlayer implements IPlayer {
        final List<String> calls = new ArrayList<String>();

        public long getDuration() { calls.add("duration"); return 215; }
        public long getOffset() { calls.add("offset"); return 30; }
        /**
         * pause and stop answer false so the checks can tell a passed-on answer from one the
         * Player makes itself.
         */
        public boolean pause() { calls.add("pause"); return false; }
        public boolean play() { calls.add("play"); return true; }
        public boolean resume() { calls.add("resume"); return true; }
        public boolean seekPosition(int offset) { calls.add("seek " + offset); return true; }
        public void setObserver(long observerPtr) { calls.add("observer " + observerPtr); }
        public int setSource(String url, int offset) { calls.add("url " + url + " " + offset); return 7; }
        public int setSource(long streamPtr, boolean repeat) { calls.add("stream " + streamPtr + " " + repeat); return 8; }
        public boolean stop() { calls.add("stop"); return false; }
    }

    @Test
    public void aCustomPlayerGetsEveryCommand() {
        RecordingPlayer custom = new RecordingPlayer();
        XiaoyaSDK.instance.setCustomPlayer(custom);
        // create(true) must pick up the custom player set just above, the same object, not a copy.
        Player player = Player.create(true);
        assertSame(custom, player.mBase);

        player.setObserver(42L);
        assertEquals(7, player.setSource("http://media.example/a.mp3", 5));
        assertEquals(8, player.setSource(9L, true));
        assertTrue(player.play());
        assertFalse(player.pause());
        // A negative offset reaches the player unchanged, logged as seek -10.
        assertTrue(player.seekPosition(-10));
        assertEquals(215, player.getDuration());
        assertEquals(30, player.getOffset());
        // stop answers true whatever the player said
        assertTrue(player.stop());
        // Every command appears once, in the order it was given, with its arguments.
        assertEquals("[observer 42, url http://media.example/a.mp3 5, stream 9 true, play, pause, seek -10,"
                + " duration, offset, stop]", custom.calls.toString());
    }

    @Test
    public void pausingAPausedPlayerKeepsItsSourceForResume() {
        // Built directly, without going through the SDK.
        DefaultPlayer player = new DefaultPlayer();
        player.setSource("http://media.example/a.mp3", 0);
        // a source that has not been started yet is paused already
        assertFalse(player.pause());
        // resume succeeds because the source from setSource is still held after the pause.
        assertTrue(player.resume());
    }

    @Test
    public void anObserverThatRemovesItselfDoesNotCostTheNextOneTheEvent() throws Exception {
        // Counted down only by the second observer.
        final CountDownLatch second = new CountDownLatch(1);
        XiaoyaSDK.instance.addWakeupObserver(new WakeupObserver() {
            // Removes itself while the observers are being notified.
            public void onWakeUpDetected() { XiaoyaSDK.instance.removeWakeupObserver(this); }
        });
        XiaoyaSDK.instance.addWakeupObserver(new WakeupObserver() {
            public void onWakeUpDetected() { second.countDown(); }
        });
        // The latch lets the check pass whether observers are called on this thread or another,
        // waiting at most five seconds.
        ObserverManager.onWakeupDetected();
        assertTrue(second.await(5, TimeUnit.SECONDS));
    }
}
