/*
 * Inflates a layout with a plain RecyclerView under the recyclerView id. The holder keeps that
 * list and the detached root, and the caller gives the list an adapter and attaches the root.
 */
package com.jaltalor.platform.albumdetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;

public class PlainRecyclerHolder implements LayoutHolder {
    private final View rootView;
    public final RecyclerView recyclerView;

    public PlainRecyclerHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
