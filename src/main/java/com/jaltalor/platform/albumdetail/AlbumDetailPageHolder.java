/*
 * Inflates one layout resource and resolves the album detail page's views once, in the
 * constructor, into public final fields, so callers can bind data without repeated lookups. The
 * layout passed in has to hold every id looked up here. getView hands back the inflated root for
 * the caller to attach.
 */
package com.jaltalor.platform.albumdetail;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.JaltalorTabLayout;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class AlbumDetailPageHolder implements LayoutHolder {
    private final View rootView;
    public final CoordinatorLayout coordinatorLayout;
    public final AppBarLayout appBarLayout;
    public final View leftTagImage;
    public final ImageView coverImage;
    public final TextView titleText;
    public final TextView announcerText;
    public final TextView resSourceText;
    public final TextView playCountText;
    public final LinearLayout introLayout;
    public final TextView briefIntroText;
    public final View introDivider;
    public final LinearLayout orderLayout;
    public final JaltalorTabLayout tabLayout;
    public final ViewPager viewPager;
    public final CommonTitleView titleView;
    /**
     * This field holds the stub itself, not the inflated bar. ViewStub.inflate replaces the stub
     * in its parent, so the stub can be inflated only once, and this field still points at the
     * detached stub afterwards.
     */
    public final ViewStub bottomBarStub;

    public AlbumDetailPageHolder(LayoutInflater inflater, int resource) {
        // With a null parent the root stays unattached, and the layout_ attributes on the root
        // element get no LayoutParams until the caller adds the view to a container.
        rootView = inflater.inflate(resource, null);
        // Each lookup searches the whole inflated tree. An id missing from the layout leaves its
        // field null, and a view of another type throws ClassCastException at this assignment.
        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        leftTagImage = rootView.findViewById(R.id.tag_img_left);
        coverImage = rootView.findViewById(R.id.iv_img);
        titleText = rootView.findViewById(R.id.tv_title);
        announcerText = rootView.findViewById(R.id.tv_announcer);
        resSourceText = rootView.findViewById(R.id.tv_res_source);
        playCountText = rootView.findViewById(R.id.tv_play_count);
        introLayout = rootView.findViewById(R.id.layout_intro);
        briefIntroText = rootView.findViewById(R.id.tv_brief_intro);
        introDivider = rootView.findViewById(R.id.line_intro);
        orderLayout = rootView.findViewById(R.id.ll_order);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);
        titleView = rootView.findViewById(R.id.title_view);
        bottomBarStub = rootView.findViewById(R.id.stub_bottom_bar);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
