/*
 * Inflates a layout holding an XRecyclerView under the recyclerView id and finds it once at
 * construction. getView returns the unattached root.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;

public class XRecyclerHolder implements LayoutHolder {
    private final View rootView;
    public final XRecyclerView recyclerView;

    public XRecyclerHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
