/*
 * Lets item views receive a child click listener together with their row position. The adapter
 * calls setItemListener, and each default forwards to the next name down to
 * setOnItemChildClickListener, which does nothing, so a view overrides whichever name it uses.
 */
package com.jaltalor.platform.ui.base.adapter;

import android.view.View;

/**
 * An item view whose child views report clicks with the adapter position. The adapter hands the
 * listener over with {@link #setItemListener}; views name the setter setItemListener,
 * setOnItemClickListener or setOnItemChildClickListener, so each name hands on to the next.
 */
public interface ClickableItem {

    /** A click on a child view of the row at the position; listeners name it onItemChildClick or onItemAction. */
    interface OnItemChildClickListener {
        /**
         * A child view reports a click here; the default forwards it to onItemAction.
         */
        default void onItemChildClick(View view, int position) {
            onItemAction(view, position);
        }

        default void onItemAction(View view, int position) {
        }
    }

    default void setItemListener(OnItemChildClickListener listener, int position) {
        setOnItemClickListener(listener, position);
    }

    default void setOnItemClickListener(OnItemChildClickListener listener, int position) {
        setOnItemChildClickListener(listener, position);
    }

    /**
     * End of the chain. Without an override, the listener is dropped.
     */
    default void setOnItemChildClickListener(OnItemChildClickListener listener, int position) {
    }
}
