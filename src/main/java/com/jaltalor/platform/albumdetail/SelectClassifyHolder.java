/*
 * Inflates a category selection screen with these parts: a title bar, a select strip with tabs, a
 * ViewPager, a container for a selection dialog view, a divider and an expand icon. All of them
 * are resolved once into public final fields. Linking the tabs to the pages and showing the dialog
 * container are left to the caller.
 */
package com.jaltalor.platform.albumdetail;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.JaltalorTabLayout;
import com.jaltalor.platform.ui.view.ClickEffectImageView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class SelectClassifyHolder implements LayoutHolder {
    private final View rootView;
    public final CommonTitleView titleView;
    public final LinearLayout selectLayout;
    public final JaltalorTabLayout tabLayout;
    public final ViewPager viewPager;
    public final FrameLayout selectDialogContainer;
    public final View dividerLine;
    public final ClickEffectImageView expandClassifyIcon;

    public SelectClassifyHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        selectLayout = rootView.findViewById(R.id.layout_select);
        // The tab and pager ids are tabLayout and viewPager, the same ones TitleTabHolder looks
        // up, so a layout built with those ids satisfies both holders.
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        selectDialogContainer = rootView.findViewById(R.id.layout_select_dialog_view);
        dividerLine = rootView.findViewById(R.id.view_line);
        expandClassifyIcon = rootView.findViewById(R.id.iv_expand_classify);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
