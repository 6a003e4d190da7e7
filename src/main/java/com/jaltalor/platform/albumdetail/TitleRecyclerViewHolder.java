/*
 * Inflates a common title bar plus a list under the recyclerView id. The list is typed as plain
 * RecyclerView, so a layout with any RecyclerView subclass there still passes the cast.
 */
package com.jaltalor.platform.albumdetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TitleRecyclerViewHolder implements LayoutHolder {
    private final View rootView;
    public final CommonTitleView titleView;
    public final RecyclerView recyclerView;

    public TitleRecyclerViewHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
