/*
 * Holds the recent-play list page. The constructor inflates the given layout without a parent and
 * finds its title view and XRecyclerView by id once, and getView returns that root.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * 类描述 最近播放列表
 * <p>
 */
public class RecentPlayHolder implements LayoutHolder {

    public final CommonTitleView titleView;
    public final XRecyclerView recyclerView;

    /**
     * Final and set once, so every getView call returns the same instance.
     */
    private final View rootView;

    public RecentPlayHolder(LayoutInflater inflater, int pageLayout) {
        rootView = inflater.inflate(pageLayout, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
