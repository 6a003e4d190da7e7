/*
 * Holds the search result page. The layout is inflated with no parent, its plain support
 * RecyclerView is found by id once, and getView returns the inflated root.
 */
package com.jaltalor.platform.albumdetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;

/**
 * 类描述 搜索结果
 * <p>
 */
public class SearchResultHolder implements LayoutHolder {

    public final RecyclerView recyclerView;

    private final View rootView;

    public SearchResultHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
