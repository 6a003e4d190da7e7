package com.jaltalor.platform.ui.helper;

import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * A row tap listener of an adapter whose rows hold different item types (the item arrives as
 * Object).
 */
public abstract class ItemClickAdapter implements BaseRecyclerAdapter.OnItemClickListener<Object> {
}
