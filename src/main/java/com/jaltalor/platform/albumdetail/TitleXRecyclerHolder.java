/*
 * Inflates a common title bar and an XRecyclerView under the recyclerView id, both found once in
 * the constructor. The caller configures the list and attaches getView's root.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TitleXRecyclerHolder implements LayoutHolder {
    private final View rootView;
    public final CommonTitleView titleView;
    public final XRecyclerView recyclerView;

    public TitleXRecyclerHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
