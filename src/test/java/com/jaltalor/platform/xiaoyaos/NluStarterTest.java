/*
 * Sends recognised text through NluStarter's singleton to the servers run by StandInRule. It
 * checks that the set_volume intent comes back and is carried out on the music stream. setUp
 * registers XiaoyaPlatformImpl before any recognise call. The answers arrive asynchronously, so
 * the test polls the main looper while the callback records intent names, completion and errors in
 * the order they come.
 */
package com.jaltalor.platform.xiaoyaos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaPlatformImpl;
import com.jaltalor.platform.util.AppContextProvider;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInRule;

/** Recognised text goes to the platform's NLU (stand-in) and the answered intent is acted on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NluStarterTest {

    /**
     * A class rule: its servers start once for all tests in the class and stop after them.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    @Before
    public void setUp() {
        AppContextProvider.setApplication(RuntimeEnvironment.getApplication());
        // As JaltalorPlatform.init registers it.
        NluStarter.registerImpl(XiaoyaPlatformImpl.class);
    }

    @Test
    public void textWithAnAmpersandReachesTheServerWhole() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 0, so the final check proves the intent changed it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        final List<String> events = new ArrayList<>();
        // The '&' must reach the server inside the text, not split it like a query separator; the
        // recorded intent shows what was derived from the whole string.
        NluStarter.Holder.INSTANCE.recognize(context, "音量&调到50", new NluCallback() {
            @Override
            public void onSpeech(String text, int type) {
            }

            @Override
            public boolean onIntent(String name, String slots) {
                events.add(name);
                // Returns false; the volume check below shows the intent is still carried out.
                return false;
            }

            @Override
            public void onNoResult(String name, String text) {
            }

            @Override
            public void onActionStart() {
            }

            @Override
            public void onActionSuccess() {
            }

            @Override
            public void onActionFailure(String message) {
            }

            @Override
            public void onCompleted() {
                events.add("completed");
            }

            @Override
            public void onError(String message) {
                events.add("error");
            }
        });
        // Polls at most 200 times with 25 ms sleeps, about 5 s, running queued main-looper work
        // each round until completion or an error is seen.
        for (int i = 0; i < 200 && !events.contains("completed") && !events.contains("error"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one intent and then completion; an error or any extra event changes this string.
        assertEquals("[set_volume, completed]", events.toString());
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // "50" means half of the stream's maximum, rounded up: with a maximum of 15, ceil(7.5)
        // gives 8.
        assertEquals((int) Math.ceil(max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
