/*
 * Holds the my FM page views. The constructor inflates the layout with no parent, then finds the
 * background image, title view, time text, tab layout and view pager by id, once. The fields are
 * final, so they always belong to the view that getView returns.
 */
package com.jaltalor.platform.albumdetail;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.JaltalorTabLayout;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * 类描述 我的FM
 * <p>
 */
public class MyFmHolder implements LayoutHolder {

    public final ImageView background;
    public final CommonTitleView titleView;
    public final TextView timeText;
    public final JaltalorTabLayout tabLayout;
    public final ViewPager viewPager;

    private final View rootView;

    public MyFmHolder(LayoutInflater inflater, int layoutId) {
        // With a null parent, the layout_ attributes on the XML root are dropped, so whoever
        // attaches the view supplies its LayoutParams.
        rootView = inflater.inflate(layoutId, null);
        background = rootView.findViewById(R.id.iv_background);
        titleView = rootView.findViewById(R.id.common_title_view);
        timeText = rootView.findViewById(R.id.tv_time);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
