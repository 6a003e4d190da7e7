/*
 * Checks the search presenters against the StandInRule server. A Recorder view logs each callback
 * of the track search, which reports finished before its results and then end. loadMore, with no
 * first load, asks the server for page 2, which the test finds in the server's call log. The album
 * mapper reports the same sequence for albums. The last test goes through MusicChannelFragment's
 * dispatcher to the search page and waits for hot words to fill its tag layout.
 */
package com.jaltalor.platform.presenter.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.channel.MusicChannelFragment;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInRule;

/** The search pages' presenters against the content server stand-in: pages, the end, failures. */
@RunWith(RobolectricTestRunner.class)
public class SearchPresentersTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    @Before
    public void setUp() {
        AppContextProvider.setApplication(RuntimeEnvironment.getApplication());
    }

    /** Records what a track search reports, in order. */
    static class Recorder implements SearchTrackView {
        /**
         * Every callback, by name, in call order; the tests compare the whole list.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the last list given, from either first or more; null until one arrives.
         */
        List<Track> tracks;

        @Override
        public void onLoadFinished() {
            events.add("finished");
        }

        @Override
        public void onLoadSuccess(List<Track> list) {
            events.add("first");
            tracks = list;
        }

        @Override
        public void onLoadMoreSuccess(List<Track> list) {
            events.add("more");
            tracks = list;
        }

        @Override
        public void onLoadMoreEnd() {
            events.add("end");
        }

        @Override
        public void onLoadFailure(String message) {
            events.add("failure");
        }
    }

    /**
     * Ends once the event has appeared anywhere in the list, not only last. 200 rounds of 25 ms
     * bound the wait.
     */
    private static void waitFor(List<String> events, String last) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(last); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void firstPageOfTracksThenTheEnd() throws Exception {
        Recorder view = new Recorder();
        new SearchTrackPresenter(new SimpleSubscriptionEnable(), view).setKeyword("龙").load();
        waitFor(view.events, "end");

        // finished comes before first, so the view learns that loading is over before it gets the
        // tracks.
        assertEquals("[finished, first, end]", view.events.toString());
        assertNotNull(view.tracks);
        assertEquals(3, view.tracks.size());
        for (Track track : view.tracks) {
            // The title is the assertion's message, so a failing track is named.
            assertTrue(track.getTitle(), track.getTitle().contains("龙"));
        }
    }

    @Test
    public void loadMoreAsksForTheNextPage() throws Exception {
        Recorder view = new Recorder();
        SearchTrackPresenter presenter = new SearchTrackPresenter(new SimpleSubscriptionEnable(), view);
        presenter.setKeyword("龙");
        // loadMore with no earlier load still asks for the next page, which here is page 2.
        presenter.loadMore();
        waitFor(view.events, "end");

        assertEquals("[finished, more, end]", view.events.toString());
        // more carries an empty list, and end follows it.
        assertTrue(view.tracks.isEmpty());
        String asked = "";
        // The last search call in the log wins.
        for (String call : servers.server().calls()) {
            if (call.contains("search/tracks")) asked = call; // the app's start sends other calls meanwhile
        }
        // The regex keeps only the page parameter. If no search call was logged, asked stays empty
        // and the comparison fails.
        assertEquals("page=2", asked.replaceAll(".*[?&](page=\\d+).*", "$1"));
    }

    @Test
    public void albumSearchReportsTheEndOfLoadingBeforeTheAlbums() throws Exception {
        final List<String> events = new ArrayList<>();
        AlbumMapper mapper = new AlbumMapper(new SimpleSubscriptionEnable(), new SearchAlbumView() {
            @Override
            public void onLoadFinished() {
                events.add("finished");
            }

            @Override
            public void onLoadMoreEnd() {
                events.add("end");
            }

            @Override
            public void onLoadMoreSuccess(List<com.jaltalor.platform.api.response.album.model.Album> albums) {
                events.add("more");
            }

            @Override
            public void onLoadSuccess(List<com.jaltalor.platform.api.response.album.model.Album> albums) {
                events.add("first:" + albums.size());
            }

            @Override
            public void onLoadFailure(String message) {
                events.add("failure");
            }
        });
        mapper.forKeyword("宇宙").load();
        waitFor(events, "end");

        assertEquals("[finished, first:1, end]", events.toString());
        // The total count matches the single album reported in first:1.
        assertEquals(1, mapper.getTotalCount());
    }

    /** The channel page's search (no keyword yet) opens the platform search page with its hot words. */
    @Test
    public void searchPageShowsTheHotWords() throws Exception {
        Activity channel = Robolectric.buildActivity(Activity.class).setup().get();
        // The dispatcher starts an activity; its intent is read back and used to build the page it
        // names.
        new MusicChannelFragment.JumpProxyDispatcher(channel).pushPageWithId(0, null);
        Intent started = shadowOf(channel).getNextStartedActivity();
        JumpProxyActivity page = Robolectric.buildActivity(JumpProxyActivity.class, started).setup().get();
        ViewGroup tags = page.findViewById(R.id.tag_flow_layout);
        // The loop waits for the tag layout to get children, 25 ms at a time for up to 200 rounds.
        for (int i = 0; i < 200 && tags.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        List<String> words = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            words.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        assertEquals("[恐龙, 儿歌, 宇宙]", words.toString());
        // isShown is true only if the hot-word layout and all its parents are visible.
        assertTrue(page.findViewById(R.id.layout_hot_word).isShown());
    }
}
