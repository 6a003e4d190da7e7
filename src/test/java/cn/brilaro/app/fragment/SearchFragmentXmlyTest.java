/*
 * Opens page 1 of ChannelActivity, the search page, against the servers from StandInRule. The
 * app's own search fills vp_search with song lists, and the searched word appears in the history
 * when the page is opened again. The helper search first sets SplashActivity.canSearchXmly, which
 * gives the pager two pages. It then turns to the second page and keeps the page without vp_search
 * in xmlyPage, which albums reads. Static flags set here are reset after each test.
 */
package cn.brilaro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.activity.SplashActivity;
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.pojo.SongInfo;
import stubs.server.StandInRule;

/**
 * The search page (ChannelActivity page 1): the app's own tab searches song lists, and the word is kept in the
 * history; the platform's tab, turned to after a search, finds albums by a word of their title, and none.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentXmlyTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    private View xmlyPage;

    @After
    public void tearDown() {
        // canSearchXmly is static, so it is reset to keep later tests on the single-tab search.
        SplashActivity.canSearchXmly = false;
    }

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

    /** Types the word and turns to the platform's tab, which searches it. */
    private void search(String word) throws InterruptedException {
        // The start found the platform among the box's channels.
        SplashActivity.canSearchXmly = true;
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        activity.replaceFragment(1, "");
        // The fragment is replaced through posted work, so its view can be null until the looper
        // has run.
        waitUntil(() -> activity.getCurrentFragment() instanceof SearchFragment && activity.getCurrentFragment().getView() != null);
        View page = activity.getCurrentFragment().getView();
        ((EditText) page.findViewById(R.id.et_search)).setText(word);
        page.findViewById(R.id.tv_search).performClick();
        ViewPager channels = page.findViewById(R.id.vp_channel);
        // The pager reaches two children only after the search runs with the flag on.
        waitUntil(() -> channels.getChildCount() == 2);
        // Turning to page 1 is what starts the platform's search for the word.
        channels.setCurrentItem(1);
        for (int i = 0; i < channels.getChildCount(); i++) {
            // The app's own page holds vp_search and the platform's page does not, which tells the
            // two apart whatever their child order.
            if (channels.getChildAt(i).findViewById(R.id.vp_search) == null) {
                xmlyPage = channels.getChildAt(i);
            }
        }
    }

    private List<String> albums() {
        return titles(xmlyPage.findViewById(R.id.lv_songlist));
    }

    private static List<String> titles(PullToRefreshListView list) {
        List<String> titles = new ArrayList<>();
        Adapter adapter = list.getRefreshableView().getAdapter();
        // Only SongInfo items are counted, so header and footer rows are left out.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof SongInfo) {
                titles.add(((SongInfo) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /**
     * Opens the search page without setting the flag, so a search stays on the app's own results.
     */
    private View openSearchPage() throws InterruptedException {
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        activity.replaceFragment(1, "");
        waitUntil(() -> activity.getCurrentFragment() instanceof SearchFragment && activity.getCurrentFragment().getView() != null);
        return activity.getCurrentFragment().getView();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSearchButtonListsTheAppsSongLists() throws Exception {
        View page = openSearchPage();
        ((EditText) page.findViewById(R.id.et_search)).setText("小星星");
        page.findViewById(R.id.tv_search).performClick();
        // vp_search appears only once the search has returned its tabs.
        assertTrue(waitUntil(() -> page.findViewById(R.id.vp_search) != null));
        View tabs = page.findViewById(R.id.vp_search);
        PullToRefreshListView lists = tabs.findViewById(R.id.lv_songlist);
        assertTrue(waitUntil(() -> titles(lists).contains("小星星儿歌")));
        // The found song list's row lies on the phone's screen.
        ListView rows = lists.getRefreshableView();
        // The found row is mapped from its adapter index to a child index, in the same way as on
        // the radio page, before its on-screen rectangle is checked.
        assertTrue(waitUntil(() -> rows.getChildCount() > rows.getHeaderViewsCount()
                && rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition()).getGlobalVisibleRect(new Rect())));
    }

    @Test
    public void aTapOnTheSongResultsFooterWithABoxPlaysNothing() throws Exception {
        View page = openSearchPage();
        ((EditText) page.findViewById(R.id.et_search)).setText("小星星");
        page.findViewById(R.id.tv_search).performClick();
        assertTrue(waitUntil(() -> page.findViewById(R.id.lv_beeba_song) != null));
        ListView songs = ((PullToRefreshListView) page.findViewById(R.id.lv_beeba_song)).getRefreshableView();
        // The connection flag is static, so the finally block puts it back even if the click
        // throws.
        ServerConfig.isMpdConnectSuccessed = true;
        try {
            // getCount includes header and footer rows, so the last index is the footer; the test
            // only requires that this tap throws nothing.
            int footer = songs.getCount() - 1;
            songs.performItemClick(songs, footer, footer);
        } finally {
            ServerConfig.isMpdConnectSuccessed = false;
        }
    }

    @Test
    public void theSearchPageOpenedAgainShowsTheWordSearched() throws Exception {
        View page = openSearchPage();
        ((EditText) page.findViewById(R.id.et_search)).setText("儿歌");
        page.findViewById(R.id.tv_search).performClick();
        // A new activity and page read the kept history, and the word "儿歌" is the first child of
        // fl_search_history.
        View again = openSearchPage();
        TextView word = (TextView) ((ViewGroup) again.findViewById(R.id.fl_search_history)).getChildAt(0);
        assertEquals("儿歌", word.getText().toString());
    }

    @Test
    public void aWordOfTheTitleFindsTheAlbum() throws Exception {
        search("恐龙");
        // "恐龙" matches one album title, so the wait ends when exactly one album is listed.
        assertTrue(albums().toString(), waitUntil(() -> albums().size() == 1));
        assertEquals("[恐龙故事大全]", albums().toString());
    }

    @Test
    public void aWordNoTitleHasFindsNothing() throws Exception {
        search("火车");
        TextView empty = xmlyPage.findViewById(R.id.tv_error_search_songlist);
        // With no match, the error text shows "列表为空" and the album list stays empty.
        assertTrue(waitUntil(() -> empty.isShown() && "列表为空".equals(empty.getText().toString())));
        assertTrue(albums().isEmpty());
    }
}
