/*
 * Inflates the main title screen. It holds a skinnable title layout with a status bar and title
 * content, a paging ViewPager and a root container for stacked fragment content. Each view is
 * looked up once and kept in a public final field, and getView returns the detached root.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.widget.SkinLinearLayout;
import com.jaltalor.platform.ui.view.CompatStatusBar;
import com.jaltalor.platform.ui.widget.IsScrollViewPager;

public class MainTitleHolder implements LayoutHolder {
    private final View rootView;
    public final SkinLinearLayout mainTitleLayout;
    public final CompatStatusBar statusBar;
    public final LinearLayout titleContentLayout;
    public final IsScrollViewPager viewPager;
    public final FrameLayout fragmentContentRoot;

    public MainTitleHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        mainTitleLayout = rootView.findViewById(R.id.layout_main_title);
        statusBar = rootView.findViewById(R.id.compat_status_bar);
        titleContentLayout = rootView.findViewById(R.id.layout_title_content);
        // The id here is viewPager, not the view_pager used by AlbumDetailPageHolder, so layouts
        // cannot be swapped between the two holders.
        viewPager = rootView.findViewById(R.id.viewPager);
        fragmentContentRoot = rootView.findViewById(R.id.layout_fragment_content_stack_root);
    }

    @Override
    public View getView() {
        return rootView;
    }

}
