/*
 * Typed view of BaseRecyclerAdapter for lists whose entries are Items, so each entry's view type
 * picks its view.
 */
package com.jaltalor.platform.ui.base.adapter;

import android.content.Context;

/**
 * Adapter of list entries ({@link AdapterItem}s and plain {@link Item}s such as spacings); each
 * entry's type picks its view.
 */
public abstract class BaseListAdapter<T extends Item> extends BaseRecyclerAdapter<T> {

    public BaseListAdapter(Context context) {
        super(context);
    }
}
