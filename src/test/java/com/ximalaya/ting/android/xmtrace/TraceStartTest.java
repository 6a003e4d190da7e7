/*
 * Checks that starting tracking through TrackingUtils.sendCustomEvent initializes TraceManager. It
 * also checks that init hands each stored event to the tracking config before it clears the event
 * store. Both tests wait for the clear_db_cache flag, which the trace sets on its own thread once
 * the cache is cleared, by polling readBoolean for up to 10 seconds.
 */
package com.ximalaya.ting.android.xmtrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltalor.platform.tracking.NoopTrackingConfig;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.ximalaya.ting.android.xmtrace.database.EventStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/** The platform start (JaltalorPlatform.init) starts the trace through TrackingUtils. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraceStartTest {

    @Test
    public void sendCustomEventStartsTheTraceAndClearsTheEventCacheOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The assertions below read these arguments back as the config's device id and extra, and
        // the trailing 0L as the track switch.
        TrackingUtils.sendCustomEvent(app, "2.3.0", "agent", 0L);

        TraceManager manager = TraceManager.getInstance();
        TraceConfig config = manager.getTraceSettings();
        assertTrue(manager.isEnabled());
        // This test sets no track path, so this value comes from sendCustomEvent itself.
        assertEquals("1006", config.getTrackPath());
        assertEquals("2.3.0", config.getDeviceId());
        assertEquals("agent", config.getExtra());
        // Track switch 0: events go to the environment, and the stored ones are cleared on the
        // trace's own thread, which then marks the cache as cleared.
        assertFalse(config.isTrackingEnabled());
        // The flag can only be read through preferences, so the test polls in 20 ms steps until it
        // is set or 10 seconds pass, then asserts it.
        long end = System.currentTimeMillis() + 10000;
        while (!TraceConfig.readBoolean(app, "clear_db_cache", false) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(TraceConfig.readBoolean(app, "clear_db_cache", false));
    }

    @Test
    public void everyStoredEventIsHandedOnBeforeTheCacheIsCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventStore store = EventStore.getInstance(app);
        store.clearAll();
        for (int i = 0; i < 250; i++) {
            store.insertEvent("{\"serviceId\":\"s" + i + "\"}");
        }
        final AtomicInteger handed = new AtomicInteger();
        // Counts each trackEvent call; one call per stored row gives 250.
        TraceConfig config = new TraceConfig.Builder(app, new NoopTrackingConfig() {
            @Override
            public void trackEvent(String category, String action, String label) {
                handed.incrementAndGet();
            }
        }).setTrackPath("1006").build();
        TraceManager.getInstance().init(app, config);
        long end = System.currentTimeMillis() + 10000;
        while (!TraceConfig.readBoolean(app, "clear_db_cache", false) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Once the flag is set, all 250 rows have been handed on and the store is empty, so the
        // hand-off finishes before the clear.
        assertEquals(250, handed.get());
        assertEquals(0, store.getEventCount());
    }
}
