/*
 * Opens page 8 of ChannelActivity against the servers from StandInRule. Taps on the category, sub
 * category, channel and region lists each lead to the next list. Every step waits through
 * waitUntil for the expected titles, read by titles from adapter items of type SongInfo or
 * SongListInfo. An activity is created once per test in openRadio, and every helper reads from it,
 * so openRadio must run first.
 */
package cn.brilaro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;
import stubs.server.StandInRule;

/** The radio page (ChannelActivity page 8): its categories, their sub categories and channels, a channel's programmes, and the
 * live stations by region. */
@RunWith(RobolectricTestRunner.class)
public class DragonflyFragmentTest {

    /**
     * The servers are started once for the class and serve every request the page makes.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    private ChannelActivity activity;

    /**
     * Each round advances the main looper by 100 ms so posted work runs, then sleeps 50 ms so
     * replies on other threads can arrive; after 100 rounds it gives up and returns false.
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

    private ListView list(int id) {
        View view = activity.findViewById(id);
        // A PullToRefreshListView wraps its ListView, so the inner list is taken from
        // getRefreshableView.
        return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
    }

    /** The titles the list holds (headers and footers left out). */
    private List<String> titles(int id) {
        List<String> titles = new ArrayList<>();
        // Both null checks make titles return an empty list before the activity or the list
        // exists.
        ListView list = activity == null ? null : list(id);
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SongInfo) {
                titles.add(((SongInfo) item).getTitle());
            } else if (item instanceof SongListInfo) {
                titles.add(((SongListInfo) item).getTitle());
            }
        }
        return titles;
    }

    private boolean shows(int id, String... titles) throws InterruptedException {
        // The match is exact and ordered, so an extra, missing or moved title keeps the wait
        // going.
        return waitUntil(() -> titles(id).equals(Arrays.asList(titles)));
    }

    private void tap(int id, int position) {
        ListView list = list(id);
        // The list itself is passed as the clicked view, and the position is used as the id.
        list.performItemClick(list, position, position);
    }

    private void openRadio() throws InterruptedException {
        activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        activity.loadFragment(8);
        // The message is the current title list, so a failure shows what the page held.
        assertTrue(titles(R.id.lv_song_menu).toString(), shows(R.id.lv_song_menu, "国内电台", "少儿", "音乐"));
    }

    @Test
    public void aCategoryListsItsSubCategoriesAndTheirChannels() throws Exception {
        openRadio();
        tap(R.id.lv_song_menu, 1);
        assertTrue(titles(R.id.lv_categories).toString(), shows(R.id.lv_categories, "故事", "儿歌"));
        tap(R.id.lv_categories, 0);
        assertTrue(titles(R.id.pullListView_items).toString(), shows(R.id.pullListView_items, "儿童故事台"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aChannelsProgrammesPlayFromTheProgrammeHost() throws Exception {
        openRadio();
        tap(R.id.lv_song_menu, 1);
        assertTrue(shows(R.id.lv_categories, "故事", "儿歌"));
        tap(R.id.lv_categories, 0);
        assertTrue(shows(R.id.pullListView_items, "儿童故事台"));
        tap(R.id.pullListView_items, 1); // after the pull list's own header
        assertTrue(titles(R.id.lv_programs).toString(), shows(R.id.lv_programs, "小兔子乖乖", "三只小猪"));
        // The first programme's row lies on the phone's screen, below the list's head.
        ListView rows = list(R.id.lv_programs);
        // Subtracting the first visible position from the header count turns the adapter index of
        // the first programme into a child index; getGlobalVisibleRect is true when that row is on
        // screen.
        assertTrue(waitUntil(() -> rows.getChildCount() > rows.getHeaderViewsCount()
                && rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition()).getGlobalVisibleRect(new Rect())));
        // playProgramList puts the programme's path after the host.
        Adapter programmes = list(R.id.lv_programs).getAdapter();
        SongListInfo first = null;
        // Going backward, each SongListInfo overwrites the one found before, so the value that
        // remains is the lowest-index one, that is, the first programme.
        for (int i = programmes.getCount() - 1; i >= 0; i--) {
            first = programmes.getItem(i) instanceof SongListInfo ? (SongListInfo) programmes.getItem(i) : first;
        }
        assertEquals("小兔子乖乖", first.getTitle());
        // url_default holds only the path, and it is appended to the programme host.
        assertEquals("http://wsod.qingting.fm/m4a/300101.m4a", "http://wsod.qingting.fm/" + first.getUrl_default());
    }

    @Test
    public void domesticRadioListsRegionsAndTheirStations() throws Exception {
        openRadio();
        tap(R.id.lv_song_menu, 0);
        // Category 0 shows regions in lv_second_music rather than sub categories in lv_categories.
        assertTrue(titles(R.id.lv_second_music).toString(), shows(R.id.lv_second_music, "北京", "上海"));
        tap(R.id.lv_second_music, 1);
        assertTrue(titles(R.id.pullListView_thirdly).toString(), shows(R.id.pullListView_thirdly, "上海故事广播"));
    }

    @Test
    public void aSubCategoryWithoutChannelsSaysSo() throws Exception {
        openRadio();
        tap(R.id.lv_song_menu, 2);
        assertTrue(shows(R.id.lv_categories, "轻音乐"));
        tap(R.id.lv_categories, 0);
        // A sub category with no channels shows the toast "内容为空".
        assertTrue(waitUntil(() -> "内容为空".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("[]", titles(R.id.pullListView_items).toString());
    }
}
