/*
 * Checks that attaching LoadMoreDataListView to a pull-to-refresh list and putting it into its
 * loading state adds exactly one footer to the inner list.
 */
package cn.brilaro.app.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The load-more footer under a list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadMoreDataListViewTest {

    @Test
    public void aPullToRefreshListGetsTheFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView pullListView = new PullToRefreshListView(activity);

        new LoadMoreDataListView(activity, pullListView).setLoadMoreDataing();

        // getRefreshableView returns the wrapped ListView, which holds the footer instead of the
        // pull-to-refresh wrapper.
        assertEquals(1, pullListView.getRefreshableView().getFooterViewsCount());
    }
}
