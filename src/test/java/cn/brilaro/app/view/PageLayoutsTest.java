/*
 * Opens ChannelActivity, loads the collection page (fragment index 2) and checks that views found
 * inside their containers are the expected ones. The second test first creates a custom favourite
 * list holding one song on the StandInRule servers. It then opens that list from the page and
 * expects its edit button to start TestBedDSLV for sorting. Each idle() call runs the fragment
 * work that loadFragment and the clicks queue on the main looper.
 */
package cn.brilaro.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.dslv.TestBedDSLV;
import cn.brilaro.app.fragment.CollectionFragment;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.CollectionSongManager;
import cn.brilaro.app.request.OwnServerCalls;
import stubs.server.StandInRule;

/** The main screen's pages find the views they look up inside their containers. */
@RunWith(RobolectricTestRunner.class)
public class PageLayoutsTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    @Test
    public void collectionPageOpensWithItsLocalCollectionTitleBar() {
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        activity.loadFragment(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getCurrentFragment() instanceof CollectionFragment);
        // The lookups search only inside layout_local_collection, so the title bar and list must
        // belong to that container and not merely exist somewhere on the page.
        View local = activity.getCurrentFragment().getView().findViewById(R.id.layout_local_collection);
        assertNotNull(local.findViewById(R.id.iv_edit_title_content_back));
        assertNotNull(local.findViewById(R.id.lv_local_main));
    }

    @Test
    public void customFavouriteListOpensWithItsEditButtonForSorting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "13900001021";
        String token = OwnServerCalls.logIn(app, phone);
        OwnServerCalls calls = new OwnServerCalls();
        CollectionApi.createCollectionListForMember(app, calls.handler, phone, token, "custom", "午睡", null, null, null, null);
        // The server returns the new list's id, and the song is added under that id.
        String listId = (String) calls.await(CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS).obj;
        new CollectionSongManager().addOneToFavorlist(app, calls.handler, phone, token, listId, "song",
                "http://download.musicbox.example/music/60011.mp3", "小星星", "早教频道");
        calls.await(CollectionApi.MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_SUCCESS);

        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        activity.loadFragment(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView lists = ((PullToRefreshListView) activity.findViewById(R.id.lv_pullListView)).getRefreshableView();
        // The page loads its lists asynchronously, so this polls until the title shows up. The row
        // is looked up again afterwards because the adapter may have changed while polling.
        assertTrue(OwnServerCalls.waitUntil(() -> position(lists, "午睡") >= 0));
        int row = position(lists, "午睡");
        // performItemClick needs the row's visible child view: the adapter position minus
        // getFirstVisiblePosition gives its index among the ListView's children.
        lists.performItemClick(lists.getChildAt(row - lists.getFirstVisiblePosition()), row, row);
        shadowOf(Looper.getMainLooper()).idle();

        View edit = activity.findViewById(R.id.tv_edit_title_content_edit);
        assertTrue(edit.isShown());
        edit.performClick();
        // The sorting screen is started through the application, so its shadow holds the started
        // intent.
        Intent sorting = shadowOf(app).getNextStartedActivity();
        assertEquals(TestBedDSLV.class.getName(), sorting.getComponent().getClassName());
    }

    /**
     * Linear scan of the adapter that skips items that aren't CollectionMainSongListInfo. Returns
     * -1 when there is no adapter yet or the title is absent.
     */
    private static int position(ListView list, String title) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CollectionMainSongListInfo && title.equals(((CollectionMainSongListInfo) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }
}
