/*
 * Inflates a screen with a common title bar, a JaltalorTabLayout and a ViewPager, each resolved
 * once into a public final field. Wiring the tabs to the pager and setting its adapter are left to
 * the caller.
 */
package com.jaltalor.platform.albumdetail;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.JaltalorTabLayout;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TitleTabHolder implements LayoutHolder {
    private final View rootView;
    public final CommonTitleView titleView;
    public final JaltalorTabLayout tabLayout;
    public final ViewPager viewPager;

    public TitleTabHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
