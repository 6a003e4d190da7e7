/*
 * Holds the header shown when a search has no result. The layout is inflated with no parent, its
 * empty image and no-result text are found by id once, and getView returns the inflated root.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;

/**
 * 类描述 搜索无结果头部
 * <p>
 */
public class SearchNoResultHeadHolder implements LayoutHolder {

    public final ImageView emptyImage;
    public final TextView noResultText;

    private final View rootView;

    public SearchNoResultHeadHolder(LayoutInflater inflater, int pageLayout) {
        rootView = inflater.inflate(pageLayout, null);
        emptyImage = rootView.findViewById(R.id.empty_image);
        noResultText = rootView.findViewById(R.id.noresult_searchText);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
