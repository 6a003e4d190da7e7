/*
 * Inflates a layout with a RecyclerView under the recyclerView id. The lookup runs once in the
 * constructor, and the unattached root comes back from getView.
 */
package com.jaltalor.platform.albumdetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;

public class SimpleRecyclerHolder implements LayoutHolder {
    private final View rootView;
    public final RecyclerView recyclerView;

    public SimpleRecyclerHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
