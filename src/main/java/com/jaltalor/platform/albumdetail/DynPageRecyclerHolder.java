/*
 * Inflates a layout holding a DynPageRecyclerView under the recyclerView id and exposes that list
 * and the detached root for the caller to set up and attach.
 */
package com.jaltalor.platform.albumdetail;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.DynPageRecyclerView;

public class DynPageRecyclerHolder implements LayoutHolder {
    private final View rootView;
    public final DynPageRecyclerView recyclerView;

    public DynPageRecyclerHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
