/*
 * Inflates a title-bar screen whose list is an XRecyclerView under the recyclerView id. Its
 * lookups match TitleXRecyclerHolder exactly, so both holders work with the same layout.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TitleRecyclerHolder implements LayoutHolder {
    private final View rootView;
    public final CommonTitleView titleView;
    public final XRecyclerView recyclerView;

    public TitleRecyclerHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
