package cn.brilaro.app.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.brilaro.app.R;
import cn.brilaro.app.fragment.HomeFragment2;
import cn.brilaro.app.fragment.SettingFragment;
import stubs.server.StandInRule;

/** The main screen: the home page with its bottom tabs, and the pages it hosts. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    private static boolean shown(ChannelActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    public void bottomTabsSwitchTheHomePage() throws Exception {
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class).setup();
        ChannelActivity activity = controller.get();
        Members.idle();
        assertTrue(activity.getCurrentFragment() instanceof HomeFragment2);
        assertTrue(shown(activity, R.id.layout_home_device));

        activity.findViewById(R.id.layout_discovered).performClick();
        assertTrue(shown(activity, R.id.vp_discover_main));
        assertTrue(!shown(activity, R.id.layout_home_device));

        activity.findViewById(R.id.layout_record).performClick();
        assertTrue(shown(activity, R.id.btn_recording));
        assertTrue(!shown(activity, R.id.vp_discover_main));

        activity.findViewById(R.id.layout_me).performClick();
        assertTrue(shown(activity, R.id.layout_setting));

        activity.findViewById(R.id.layout_device).performClick();
        assertTrue(shown(activity, R.id.layout_home_device));
        assertTrue(!shown(activity, R.id.layout_setting));
    }

    @Test
    public void pagesOpenAndReturnHome() throws Exception {
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        HomeFragment2 home = (HomeFragment2) activity.getCurrentFragment();

        activity.loadFragment(5);
        Members.idle();
        assertTrue(activity.getCurrentFragment() instanceof SettingFragment);
        assertTrue(home.isHidden());

        // Back to the home page: the one that was left, as it was.
        activity.loadFragment(0);
        Members.idle();
        assertSame(home, activity.getCurrentFragment());

        // A tab chosen from another page replaces it with a new home page on that tab.
        activity.replaceFragment(HomeFragment2.getInstance(3), 0, "");
        Members.idle();
        assertTrue(activity.getCurrentFragment() != home);
        assertTrue(shown(activity, R.id.layout_setting));
        assertTrue(!home.isAdded());
    }
}
