/*
 * Inflates the given layout with no parent and keeps the root plus the XRecyclerView found under
 * recyclerView; that field is null if the layout lacks the id.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;

public class SearchNoResultHolder implements LayoutHolder {

    public final XRecyclerView recyclerView;

    private final View rootView;

    public SearchNoResultHolder(LayoutInflater inflater, int pageLayout) {
        rootView = inflater.inflate(pageLayout, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
