/*
 * Holds the album search result page: a title view over an XRecyclerView, both found by id once
 * after the layout is inflated with no parent. getView returns the inflated root.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * 类描述 专辑搜索结果
 * <p>
 */
public class SearchAlbumHolder implements LayoutHolder {

    public final CommonTitleView titleView;
    public final XRecyclerView recyclerView;

    private final View rootView;

    public SearchAlbumHolder(LayoutInflater inflater, int pageLayout) {
        // The root stays detached until a caller adds it to a container.
        rootView = inflater.inflate(pageLayout, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
