/*
 * Holds the play list detail page: a title view and an XRecyclerView found by id once in a layout
 * inflated without a parent. getView returns that root, and either field is null if its id is
 * missing.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * 类描述 播放列表详情界面
 * <p>
 */
public class TrackListHolder implements LayoutHolder {

    public final CommonTitleView titleView;
    public final XRecyclerView recyclerView;

    private final View rootView;

    public TrackListHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
