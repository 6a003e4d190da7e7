/*
 * Checks TraceConfig's version rules, its cached config file, the EventStore queue and a failed
 * config download, all under Robolectric. Each test builds a fresh TraceConfig from the shared
 * Application through build. Whatever one step saves to that Application, such as saveVersionInfo,
 * is what a later build sees, and that is how persistence is checked. The last test first hands
 * the config to TraceManager.init, then submits a download task and waits on a latch that the
 * tracking callback releases.
 */
package com.ximalaya.ting.android.xmtrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltalor.platform.tracking.NoopTrackingConfig;
import com.ximalaya.ting.android.xmtrace.database.CachedBatch;
import com.ximalaya.ting.android.xmtrace.database.EventStore;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInRule;

/** The trace's config version rules, its hidden config files and its event store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraceConfigTest {

    /**
     * Starts the servers once for the whole class; the download in the last test depends on them
     * answering without a config file.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    /**
     * Every test builds through here with the same track path and a NoopTrackingConfig, so two
     * builds on one Application differ only in what the Application has stored.
     */
    private static TraceConfig build(Application app) {
        return new TraceConfig.Builder(app, new NoopTrackingConfig()).setTrackPath("1006").build();
    }

    @Test
    public void anAnnouncedVersionIsUsedUntilItsDownloadIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        TraceConfig config = build(app);
        // A fresh build has no version yet: the config counts as missing and gives no URL.
        assertTrue(config.isConfigMissing());
        assertNull(config.getFullConfigUrl());

        // The override version is used for the URL at once, but with nothing saved the config
        // still counts as missing.
        config.setOverrideVersion(new ConfigInfo.VersionInfo(null, "v7", 3));
        assertEquals("v7", config.getVersionInfo().versionValue);
        assertTrue(config.getFullConfigUrl().endsWith("/v7"));
        assertTrue(config.isConfigMissing());

        ConfigInfo.VersionInfo downloaded = new ConfigInfo.VersionInfo(null, "v7", 3);
        // Only setDefaultVersion followed by saveVersionInfo carries the version into the next
        // build, which then reports the saved value and cid 3.
        config.setDefaultVersion(downloaded);
        config.saveVersionInfo(app, downloaded);
        TraceConfig next = build(app);
        assertFalse(next.isConfigMissing());
        assertEquals("v7", next.getVersionInfo().versionValue);
        assertEquals(3, next.getCid());
    }

    @Test
    public void aCachedConfigFileIsNotDecodedWithoutTheKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TraceConfig config = build(app);
        // Puts a plain "{}" file at the path where the cached config is looked for;
        // loadLocalConfig still returns null for it.
        FileOutputStream out = new FileOutputStream(new File(TraceConfig.cacheDir, config.getConfigFileName()));
        out.write("{}".getBytes("UTF-8"));
        out.close();
        assertNull(TraceConfigFileManager.loadLocalConfig(config, app));
    }

    @Test
    public void batchesAreReadOldestFirstAndDeletedUpToTheirLastRow() {
        EventStore store = EventStore.getInstance(RuntimeEnvironment.getApplication());
        // clearAll makes the counts below exact, whatever earlier tests left in the store.
        store.clearAll();
        store.insertEvent("a");
        store.insertEvent("b");
        store.insertEvent("c");
        assertEquals(3, store.getEventCount());

        // A batch of 2 joins the two oldest rows with a newline and leaves them stored; deleting
        // up to its last id removes both, so 3 - 2 = 1 row remains.
        CachedBatch batch = store.readOldestBatch(2);
        assertEquals("a\nb", batch.getContent());
        assertTrue(store.deleteUpTo(batch.getLastId()));
        assertEquals(1, store.getEventCount());
        assertEquals("c", store.queryLatestContents(5).get(0));

        // deleteLatest reports whether it removed anything: true for the one row left, false on
        // the empty store, where readOldestBatch also gives null.
        assertTrue(store.deleteLatest(1));
        assertNull(store.readOldestBatch(2));
        assertFalse(store.deleteLatest(1));
    }

    @Test
    public void aFailedConfigDownloadIsNotKeptAsTheVersionInUse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Released when the tracking config sees an event whose action is traceConfig, which this
        // test takes as the report of the failed download.
        final CountDownLatch failed = new CountDownLatch(1);
        TraceConfig config = new TraceConfig.Builder(app, new NoopTrackingConfig() {
            @Override
            public void trackEventWithParams(String category, String action, Map<String, Object> params) {
                if ("traceConfig".equals(action)) {
                    failed.countDown();
                }
            }
        }).setTrackPath("1006").build();
        // init has to come before the download, because the download reports through the tracking
        // config this builder was given.
        TraceManager.getInstance().init(app, config);
        ConfigInfo.VersionInfo announced = new ConfigInfo.VersionInfo(null, "v9", 4);
        config.setOverrideVersion(announced);
        // The stand-in serves no trace config files, so the download gets 404 and no bytes.
        TraceConfigFileManager.submitDownload(new TraceConfigFileManager.ConfigDownloadTask(announced,
                config.getFullConfigUrl(), config.getConfigFileName(), false));
        // Waits at most 10 seconds, since the download runs off the test thread.
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        // A new build still finds nothing saved, so the failed version v9 was never kept.
        assertTrue(build(app).isConfigMissing());
    }
}
