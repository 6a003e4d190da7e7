/*
 * Holds the track search result page: a title view and an XRecyclerView found by id once from a
 * root inflated without a parent. getView returns that root, which must be attached before it can
 * appear on screen.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * 类描述 声音搜索结果
 * <p>
 */
public class SearchTrackHolder implements LayoutHolder {

    public final CommonTitleView titleView;
    public final XRecyclerView recyclerView;

    private final View rootView;

    public SearchTrackHolder(LayoutInflater inflater, int pageLayout) {
        rootView = inflater.inflate(pageLayout, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
