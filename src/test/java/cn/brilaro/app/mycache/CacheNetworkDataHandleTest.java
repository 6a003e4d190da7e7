/*
 * Drives the box's cache lists through CacheNetworkDataHandle against a StandInBox started for the
 * test, and separately opens ChannelActivity's fragment 3 and pushes a playing-song change into
 * it. The handle reports only through two callback interfaces. The told helper turns both into
 * proxies that record each callback's arguments by method name in one shared map. The test polls
 * that map with OwnServerCalls.waitUntil, which also runs the main looper so replies get
 * delivered. Calls run strictly in sequence, each waiting for its callback before the next request
 * starts.
 */
package cn.brilaro.app.mycache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.mpd.Mpdclient;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.request.OwnServerCalls;
import stubs.box.StandInBox;

/** The box's cache lists (MyCacheFragment, CachePosition): a song cached into a list is listed and plays. */
@RunWith(RobolectricTestRunner.class)
public class CacheNetworkDataHandleTest {

    /** A callback of the given type that keeps the last arguments of each of its methods by name. */
    private static <T> T told(Class<T> type, Map<String, Object[]> into) {
        // Every call stores its arguments under the method's name and replaces any earlier call of
        // that name, so the map shows only the latest arguments of each callback.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // The proxy gets null args for a method without parameters, and ConcurrentHashMap
            // rejects null values, so an empty array is stored instead and containsKey still sees
            // the call.
            into.put(method.getName(), args == null ? new Object[0] : args);
            return null;
        }));
    }

    @Test
    public void theCachePageTakesASongLyingDirectlyInTheCacheFolder() throws Exception {
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        // Idling the main looper after loading fragment 3 lets the fragment transaction run, so
        // the view checked below exists.
        activity.loadFragment(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment().getView() != null);
        MpdclientInfo playing = new MpdclientInfo();
        playing.setUri("internal/music/a.mp3");
        // The test passes as long as this change, for a uri with no list folder between
        // internal/music and the file, raises no exception.
        DevicePlayInfoListenerManager.getInstance().changeSongInfo(playing);
    }

    @Test
    public void aCachedSongIsInItsListAndPlays() throws Exception {
        StandInBox box = new StandInBox().start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Map<String, Object[]> told = new ConcurrentHashMap<>();
            CacheNetworkDataHandle cache = new CacheNetworkDataHandle();
            cache.setICacheCallBack(told(CacheNetworkDataHandle.ListCallback.class, told));
            cache.setIcallBackCreateCache(told(CacheNetworkDataHandle.CreateCacheCallback.class, told));

            // The first add of a name succeeds. A second add of the same name must come back
            // through the error callback, whose second argument is the message text.
            cache.volley_list_add(app, StandInBox.ADDRESS, "儿歌");
            assertTrue(OwnServerCalls.waitUntil(() -> told.containsKey("volley_list_add_success")));
            cache.volley_list_add(app, StandInBox.ADDRESS, "儿歌");
            assertTrue(OwnServerCalls.waitUntil(() -> told.containsKey("volley_list_error")));
            assertEquals("该列表已存在，请换个名字吧", told.get("volley_list_error")[1]);
            // Caching the song into the list places it in the list's folder, which the path check
            // below confirms.
            cache.volley_create_cache_file_new(app, StandInBox.ADDRESS, "http://download.musicbox.example/music/a.mp3", "儿歌");
            assertTrue(OwnServerCalls.waitUntil(() -> told.containsKey("volley_create_cache_success")));
            cache.volley_play_list_get(app, StandInBox.ADDRESS, "儿歌");
            assertTrue(OwnServerCalls.waitUntil(() -> told.containsKey("volley_play_list_get_success")));

            @SuppressWarnings("unchecked")
            List<MpdclientEntity> songs = (List<MpdclientEntity>) told.get("volley_play_list_get_success")[0];
            assertEquals(1, songs.size());
            assertEquals("internal/music/儿歌/a.mp3", songs.get(0).getPath());
            // The list page plays the list's playlist file.
            assertTrue(Mpdclient.connect(StandInBox.ADDRESS, 5000));
            // The list's playlist file sits in the same folder as its songs, and playing it from
            // index 0 must leave the client playing.
            assertTrue(Mpdclient.loadPlayListAndPlay("internal/music/儿歌/playlist.m3u", 0));
            assertEquals(Mpdclient.MPDCLIENT_STATE_PLAYING, Mpdclient.getState());
        } finally {
            // Disconnecting and stopping the box in finally keeps a failed assertion from leaving
            // a connection or a running box to later tests.
            Mpdclient.disconnect();
            box.stop();
        }
    }
}
