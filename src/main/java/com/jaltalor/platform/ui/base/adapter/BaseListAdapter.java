package com.jaltalor.platform.ui.base.adapter;

import android.content.Context;

/**
 * Adapter of {@link AdapterItem}s; each item's type picks its view.
 */
public abstract class BaseListAdapter extends BaseRecyclerAdapter<AdapterItem> {

    public BaseListAdapter(Context context) {
        super(context);
    }
}
