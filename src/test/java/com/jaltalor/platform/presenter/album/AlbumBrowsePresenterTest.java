/*
 * Runs AlbumBrowsePresenter against the StandInRule server and records each view callback as a
 * short string, so a whole sequence, such as first page then end, can be compared at once. load
 * calls reload and pumps the main looper until the last event starts with the expected word. It
 * clears nothing, so the tests clear events themselves between loads. The first test reloads the
 * same presenter in descending order to check the reversed list. The second asks for an unknown
 * album and expects only an error.
 */
package com.jaltalor.platform.presenter.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.platform.api.response.album.AlbumBrowseResponse;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInRule;

/**
 * An album's track list (the album page of the platform) from the content server stand-in: the
 * first page in either order, the end of the list, and an album the server doesn't know.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumBrowsePresenterTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    /**
     * Holds every callback of the view, in arrival order.
     */
    private final List<String> events = new ArrayList<>();

    private final AlbumBrowseView view = new AlbumBrowseView() {
        @Override
        public void showAlbums(AlbumBrowseResponse page) {
            events.add("first " + titles(page));
        }

        @Override
        public void appendAlbums(AlbumBrowseResponse page) {
            events.add("more " + titles(page));
        }

        @Override
        public void showError(String msg) {
            events.add("error");
        }

        @Override
        public void onLastPage() {
            events.add("end");
        }
    };

    /**
     * Reduces a page to its track titles, so the expected order can be written inline.
     */
    private static String titles(AlbumBrowseResponse page) {
        List<String> titles = new ArrayList<>();
        for (Track track : page.getTracks()) {
            titles.add(track.getTitle());
        }
        return titles.toString();
    }

    /**
     * AppContextProvider is set on every load, so no setUp method is needed.
     */
    private void load(AlbumBrowsePresenter presenter, String last) throws InterruptedException {
        AppContextProvider.setApplication(RuntimeEnvironment.getApplication());
        presenter.reload();
        // Checks the last event rather than any event, so an earlier event of the wanted kind does
        // not end the wait. It gives up after 200 rounds of 25 ms.
        for (int i = 0; i < 200 && (events.isEmpty() || !events.get(events.size() - 1).startsWith(last)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void tracksOfTheAlbumInBothOrders() throws Exception {
        AlbumBrowsePresenter presenter = new AlbumBrowsePresenter(new SimpleSubscriptionEnable(), view).setCategoryId("9001");
        load(presenter, "end");
        assertEquals("[first [霸王龙来了, 三角龙的角, 翼龙会飞], end]", events.toString());
        // All three tracks fit in page 1, which is why the first page is followed directly by end.
        assertEquals(3, presenter.getTotalCount());
        assertEquals(1, presenter.getCurrentPage());

        events.clear();
        // Same presenter and same category; only the order flag changes before the reload.
        presenter.setDescending(true);
        load(presenter, "end");
        assertEquals("[first [翼龙会飞, 三角龙的角, 霸王龙来了], end]", events.toString());
    }

    @Test
    public void anUnknownAlbumShowsTheError() throws Exception {
        load(new AlbumBrowsePresenter(new SimpleSubscriptionEnable(), view).setCategoryId("no-such-album"), "error");
        assertEquals("[error]", events.toString());
    }
}
