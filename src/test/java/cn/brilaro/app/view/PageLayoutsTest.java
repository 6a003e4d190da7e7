package cn.brilaro.app.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.fragment.CollectionFragment;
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
        View local = activity.getCurrentFragment().getView().findViewById(R.id.layout_local_collection);
        assertNotNull(local.findViewById(R.id.iv_edit_title_content_back));
        assertNotNull(local.findViewById(R.id.lv_local_main));
    }
}
