/*
 * Inflates a list layout and resolves its XRecyclerView by the recycler_view_list id, unlike the
 * holders that use recyclerView, so the layout must use that id.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;

public class RecyclerListHolder implements LayoutHolder {
    private final View rootView;
    public final XRecyclerView recyclerView;

    public RecyclerListHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        recyclerView = rootView.findViewById(R.id.recycler_view_list);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
