/*
 * Drives ChannelActivity's page 6 end to end under Robolectric, against the servers of the
 * StandInRule class rule. The category grid is read out of the vp_classify pager. Clicking a
 * category fills lv_second_music with tags, a tag fills pullListView_thirdly with albums, and an
 * album fills pullListView_fourthly with tracks. A tapped track must then start
 * RemoteControlService with a playList order. Replies arrive asynchronously, so every check goes
 * through waitUntil, which advances the main looper and polls. The list helpers read titles
 * straight from the adapters and click by title, never by a fixed position.
 */
package cn.brilaro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.beeba.CategoryGridAdapter;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.service.RemoteControlService;
import stubs.server.StandInRule;

/**
 * The platform's page of the app (ChannelActivity page 6): an app token, the platform's categories in the grid; a
 * category's tags, a tag's albums, an album's tracks, and a tapped track ordered to the box.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlyFragmentTest {

    /**
     * Started once for the whole class, so the token, category, tag, album and track calls of the
     * page all reach the same servers.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    /**
     * Set at the start of the test; every helper reads its views through it, so none may be called
     * before buildActivity has run.
     */
    private ChannelActivity activity;

    /**
     * Polls for up to 100 rounds. Each round first advances the main looper's clock by 100 ms, so
     * posted and delayed callbacks run. It then sleeps 50 ms of real time, so background network
     * threads can answer. It returns false after the last round, and the caller's assertTrue
     * reports the failure.
     */
    private static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Depth-first walk that collects, in child order, the adapter of every GridView whose adapter
     * is a CategoryGridAdapter; any other ViewGroup is searched through its children.
     */
    private static void grids(View view, List<CategoryGridAdapter> grids) {
        if (view instanceof GridView && ((GridView) view).getAdapter() instanceof CategoryGridAdapter) {
            grids.add((CategoryGridAdapter) ((GridView) view).getAdapter());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                grids(((ViewGroup) view).getChildAt(i), grids);
            }
        }
    }

    /**
     * Category titles across all grids in walk order; the list stays empty while the pager is
     * missing or its grids hold no items yet, which is what the first wait polls on.
     */
    private List<String> categories() {
        List<CategoryGridAdapter> grids = new ArrayList<>();
        ViewPager pager = activity.findViewById(R.id.vp_classify);
        if (pager != null) {
            grids(pager, grids);
        }
        List<String> titles = new ArrayList<>();
        for (CategoryGridAdapter grid : grids) {
            for (int i = 0; i < grid.getCount(); i++) {
                titles.add(grid.getItem(i).getTitle());
            }
        }
        return titles;
    }

    /**
     * Looks the id up in the current fragment's own view, so it follows whichever fragment the
     * page has switched to; a PullToRefreshListView wraps the ListView whose adapter holds the
     * items.
     */
    private ListView list(int id) {
        View view = activity.getCurrentFragment().getView().findViewById(id);
        return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
    }

    /**
     * Only SongInfo and SongListInfo items have a title; any other adapter item yields null, and
     * callers skip it.
     */
    private static String title(Object item) {
        return item instanceof SongInfo ? ((SongInfo) item).getTitle() : item instanceof SongListInfo ? ((SongListInfo) item).getTitle() : null;
    }

    /**
     * A null adapter gives an empty list, so polling works before the fragment has set one.
     */
    private List<String> titles(int id) {
        List<String> titles = new ArrayList<>();
        Adapter adapter = list(id).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (title(adapter.getItem(i)) != null) {
                titles.add(title(adapter.getItem(i)));
            }
        }
        return titles;
    }

    /**
     * Compares the list's toString form, e.g. "[恐龙, 科普, 宇宙]", so both the titles and their order
     * must match exactly.
     */
    private boolean shows(int id, String titles) throws InterruptedException {
        return waitUntil(() -> titles(id).toString().equals(titles));
    }

    /**
     * Clicks the first item whose title matches, passing its adapter position as both position and
     * id; performItemClick runs the list's item listener at once.
     */
    private void tap(int id, String title) {
        ListView list = list(id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(title(list.getAdapter().getItem(i)))) {
                list.performItemClick(list, i, i);
                return;
            }
        }
        // The message lists what was shown, to tell a missing item apart from a list that never
        // loaded.
        throw new AssertionError(title + " not in " + titles(id));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCategoryLeadsToAnAlbumWhoseTrackIsOrderedToTheBox() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // loadFragment switches the page.
        activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        activity.loadFragment(6);
        // Waits for any category to appear before comparing, since the grid fills only after the
        // page's network calls return.
        assertTrue(waitUntil(() -> !categories().isEmpty()));
        assertEquals("[儿童故事, 儿歌]", categories().toString());
        // The category grid lies whole on the phone's screen, below the banner.
        View pager = activity.findViewById(R.id.vp_classify);
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when nothing is visible; an equal height means no part of
        // the pager is cut off on the 640dp screen set in @Config.
        assertTrue(pager.getGlobalVisibleRect(shown) && shown.height() == pager.getHeight());

        List<CategoryGridAdapter> grids = new ArrayList<>();
        // The first category of the first grid is handed to the fragment's click handler directly,
        // as a grid tap would hand it.
        grids(activity.findViewById(R.id.vp_classify), grids);
        ((XmlyFragment) activity.getCurrentFragment()).onCategoryItemClick(grids.get(0).getItem(0), 0);
        // The message argument shows the titles actually listed if the wait runs out.
        assertTrue(titles(R.id.lv_second_music).toString(), shows(R.id.lv_second_music, "[恐龙, 科普, 宇宙]"));
        // The tag 科普 has a free and a paid album; the page lists the free one.
        tap(R.id.lv_second_music, "科普");
        assertTrue(titles(R.id.pullListView_thirdly).toString(), shows(R.id.pullListView_thirdly, "[恐龙故事大全]"));
        // The album is tapped by title, so an extra untitled row above it in the adapter does not
        // shift the click.
        tap(R.id.pullListView_thirdly, "恐龙故事大全");
        assertTrue(titles(R.id.pullListView_fourthly).toString(), shows(R.id.pullListView_fourthly, "[霸王龙来了, 三角龙的角, 翼龙会飞]"));

        // With a box connected (as the start leaves it), a tapped track asks the box, through the remote order service,
        // to play the album from that track.
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService removes each intent it returns, so this empty loop drains what the
        // start of the page began; the search below then sees only services started by the tap.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // A process-wide static flag; it is set just for the tap and reset in the finally, so
        // later tests start with it false.
        ServerConfig.isMpdConnectSuccessed = true;
        try {
            tap(R.id.pullListView_fourthly, "三角龙的角");
            Intent order;
            // Skips any other service the tap started, stopping at the first RemoteControlService
            // intent.
            do {
                order = shadowOf(app).getNextStartedService();
            } while (order != null && !order.getComponent().getClassName().equals(RemoteControlService.class.getName()));
            assertEquals("playList", order.getStringExtra("device_order"));
            // Matched as raw text, so key order and other fields of song_param do not matter; the
            // message shows the whole value on failure.
            assertTrue(order.getStringExtra("song_param"), order.getStringExtra("song_param").contains("\"id\":\"9001\""));
            // The expected 2 is not the track's place in the title list, where it is second:
            // titles skips untitled adapter items, while tap clicks by adapter position.
            assertEquals(2, order.getIntExtra("index", 0));
        } finally {
            ServerConfig.isMpdConnectSuccessed = false;
        }
    }
}
