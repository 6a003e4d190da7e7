/*
 * BaseRecyclerAdapter fixed to Item entries, whose view types the adapter reads through
 * getViewType.
 */
package com.jaltalor.platform.ui.base.adapter;

import android.content.Context;

/**
 * Adapter of mixed {@link Item}s; each item's view type picks its view.
 */
public abstract class ItemAdapter extends BaseRecyclerAdapter<Item> {

    public ItemAdapter(Context context) {
        super(context);
    }
}
