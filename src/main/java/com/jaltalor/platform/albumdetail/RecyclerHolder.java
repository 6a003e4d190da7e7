/*
 * Inflates a layout containing a RecyclerView with the id recyclerView and resolves it once in the
 * constructor. getView returns the unattached root for the caller.
 */
package com.jaltalor.platform.albumdetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;

public class RecyclerHolder implements LayoutHolder {
    private final View rootView;
    public final RecyclerView recyclerView;

    public RecyclerHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
