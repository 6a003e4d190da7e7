/*
 * Tests the voice assistant through XiaoyaOS.ImplLoader's instance. VoiceManager2's connected flag
 * is set by hand to choose the path. When connected, a start opens PickupActivity, whose text
 * first shows the hint words and then the partial and final results that hear feeds in from
 * another thread. The listener logs each result with its final flag and whether it ran on the main
 * looper. When not connected, initSDK against the StandInRule server fails, and a float start
 * shows a loading toast, then an error toast, and opens no activity. tearDown clears the listener
 * and the flag.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jaltalor.platform.sdk.xiaoyaos.voice.ObserverHub;
import com.jaltalor.platform.sdk.xiaoyaos.voice.VoiceManager2;
import com.jaltalor.platform.util.AppContextProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInRule;

/**
 * The voice assistant (XiaoyaOS, loaded by name): the voice page listens and hands the final text
 * to the host on the main thread; without a set-up engine a start first sets it up, and a failed
 * set-up (the token server refuses) opens no page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XiaoyaOSImplTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    /**
     * Each entry holds the text, the final flag and whether the call came on the main looper.
     */
    private final List<String> results = new ArrayList<>();
    private XiaoyaOS os;
    private Activity host;

    @Before
    public void setUp() {
        AppContextProvider.setApplication(RuntimeEnvironment.getApplication());
        // mClickTime is static, so it is reset here; otherwise one test's value would carry into
        // the next.
        XiaoyaOSImpl.mClickTime = 0;
        os = XiaoyaOS.ImplLoader.impl;
        // Fails here if the implementation could not be loaded, instead of later in each test.
        assertTrue(XiaoyaOS.ImplLoader.isAvailable());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        os.setVoiceListener(new XiaoyaOS.VoiceListener() {
            @Override
            public void onResult(String result, boolean isFinal) {
                results.add(result + " " + isFinal + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
    }

    @After
    public void tearDown() {
        os.setVoiceListener(null);
        // connected is a field of the shared singleton, so it is reset so that the next test
        // starts unconnected.
        VoiceManager2.getInstance().connected = false;
    }

    private static void hear(final String json) throws InterruptedException {
        // The engine reports on its own thread.
        Thread engine = new Thread(new Runnable() {
            @Override
            public void run() {
                ObserverHub.getInstance().onASRResultReceive(json);
            }
        });
        engine.start();
        // join ensures the engine thread has delivered the result; idle then runs whatever it
        // posted to the main looper.
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void voicePageListensAndHandsTheFinalTextToTheHost() throws Exception {
        // Set directly to skip set-up, so the start opens the page at once.
        VoiceManager2.getInstance().connected = true;
        os.startOSActivity(host, new String[]{"恐龙", "儿歌"});
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PickupActivity.class.getName(), started.getComponent().getClassName());

        PickupActivity page = Robolectric.buildActivity(PickupActivity.class, started).setup().get();
        // The hint joins the words given to startOSActivity, one per line.
        assertEquals("你可以说：\n恐龙\n儿歌", page.textView.getText().toString());

        hear("{\"isEnd\":false,\"asr\":\"恐\"}");
        assertEquals("恐", page.textView.getText().toString());
        // A partial result updates the text but keeps the page open; only the final result
        // finishes it.
        assertFalse(page.isFinishing());
        hear("{\"isEnd\":true,\"asr\":\"恐龙\"}");
        assertTrue(page.isFinishing());
        // Both results reach the listener on the main thread, even though hear delivers them from
        // another thread.
        assertEquals("[恐 false true, 恐龙 true true]", results.toString());
    }

    @Test
    public void aFailedSetUpOpensNoPage() throws Exception {
        os.initSDK(RuntimeEnvironment.getApplication(), "key", "secret", "sn1", "dev1");
        // initializing is polled until set-up ends, and the looper is idled after each sleep so
        // posted work can finish.
        for (int i = 0; i < 200 && VoiceManager2.getInstance().initializing; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(VoiceManager2.getInstance().connected);

        os.startOSFloatActivity(host, 300, new String[]{"恐龙"});
        // The loading toast appears at once, before set-up has finished.
        assertEquals("正在加载...", ShadowToast.getTextOfLatestToast());
        // Waits for the toast text to change; the next toast must be the error.
        for (int i = 0; i < 200 && "正在加载...".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("语音服务暂不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(results.isEmpty());
    }
}
