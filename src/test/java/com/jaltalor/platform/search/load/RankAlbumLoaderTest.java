/*
 * Runs RankAlbumLoader with the StandInRule class rule in place and a view that records showData,
 * appendData and showError as text with the list size. It loads the ranks and waits for the first
 * event, then loads the next page and waits for the second. The expected result is a shown first
 * page of three albums followed by an empty appended page.
 */
package com.jaltalor.platform.search.load;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.platform.api.response.album.model.Album;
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

/** The rank albums from the content server, page by page. */
@RunWith(RobolectricTestRunner.class)
public class RankAlbumLoaderTest {

    /**
     * As a class rule it is applied once around all tests of the class.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    /** The first page replaces what is shown and the next page is added to it. */
    @Test
    public void firstPageIsShownAndTheNextAppended() throws Exception {
        AppContextProvider.setApplication(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        // Loading and hiding are ignored; each recorded event holds the method and the list size,
        // so order and sizes are checked in one string.
        RankAlbumLoader loader = new RankAlbumLoader(new SimpleSubscriptionEnable(), new PagedView<List<Album>>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void showData(List<Album> content) {
                events.add("show " + content.size());
            }

            @Override
            public void appendData(List<Album> content) {
                events.add("append " + content.size());
            }

            @Override
            public void showError(String errorMessage) {
                events.add("error");
            }

            @Override
            public void hideLoading() {
            }
        });
        loader.loadRanks();
        // The next page is asked for only once the first has arrived, so the two events come in a
        // fixed order.
        waitFor(events, 1);
        loader.loadNextPage();
        waitFor(events, 2);

        assertEquals("[show 3, append 0]", events.toString());
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s), running the main looper each round so
     * results posted to it are delivered; on timeout it returns quietly and the assertion reports
     * the shortfall.
     */
    private static void waitFor(List<String> events, int size) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
