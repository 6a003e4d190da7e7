/*
 * Adapts the generic row click to a track-named callback: onItemClick passes the position, view
 * and item straight to onTrackClick, which subclasses implement.
 */
package com.jaltalor.platform.ui.listener;

import android.view.View;

import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * A row tap listener of a track list; the tap arrives at {@link #onTrackClick}.
 */
public abstract class SimpleItemClickListener implements BaseRecyclerAdapter.OnItemClickListener<Object> {

    public abstract void onTrackClick(int position, View view, Object item);

    @Override
    public void onItemClick(int position, View view, Object item) {
        onTrackClick(position, view, item);
    }
}
