/*
 * Builds a CommonTabLayout inside a bare Activity with two SearchChannelTabEntity tabs, taps the
 * second tab twice and records the listener events in order. Using the plain Application class
 * keeps the app's own Application out of the test.
 */
package cn.brilaro.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.SearchChannelTabEntity;

/** The search channel tabs: a tap selects a tab once, a second tap reselects it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonTabLayoutTest {

    @Test
    public void tappingTabsSelectsAndReselects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonTabLayout tabs = new CommonTabLayout(activity);
        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        entities.add(new SearchChannelTabEntity("a", R.drawable.icon_beeba_search, R.drawable.icon_beeba_search));
        entities.add(new SearchChannelTabEntity("b", R.drawable.icon_ximalaya_search, R.drawable.icon_ximalaya_search));
        // Each tab becomes a child view in list order, so getChildAt(1) is the tab labelled "b".
        tabs.setTabData(entities);
        final List<String> events = new ArrayList<>();
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                events.add("select" + position);
            }

            @Override
            public void onTabReselect(int position) {
                events.add("reselect" + position);
            }
        });
        // The first tap moves the selection from the current tab and fires onTabSelect(1). The
        // second tap hits the tab that is now current, so it fires onTabReselect(1) and leaves the
        // selection unchanged.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(1).performClick();
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertEquals("[select1, reselect1]", events.toString());
    }
}
