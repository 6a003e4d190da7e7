/*
 * Holds the subscribed album list page: a title view above an XRecyclerView, both looked up once
 * from a root inflated with no parent. The fields are final, so they always belong to the view
 * that getView returns.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * 类描述 我的订阅列表
 * <p>
 */
public class SubscribedAlbumListHolder implements LayoutHolder {

    public final CommonTitleView titleView;
    public final XRecyclerView recyclerView;

    private final View rootView;

    public SubscribedAlbumListHolder(LayoutInflater inflater, int pageLayout) {
        rootView = inflater.inflate(pageLayout, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
