package com.jaltalor.platform.dynamicpage.holder;

import android.content.Context;
import android.view.View;

/**
 *
 * @param <T> type of the data bound to the view
 */
public interface ItemHolder<T> {
    /**
     * Builds the view for one item. bindView later fills that view with data for a given adapter
     * position.
     */
    View createView(Context context);
    void bindView(Context context, final int position, final T data);
}
