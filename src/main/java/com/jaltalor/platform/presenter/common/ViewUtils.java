/*
 * Static styling helpers for the list pages' helper views; the class cannot be instantiated.
 */
package com.jaltalor.platform.presenter.common;

import android.view.ViewGroup;

import com.jaltalor.platform.ui.holder.EmptyTipViewHolder;

/**
 * Styles shared by the list pages' helper views.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** An empty-list tip as a full-width list header with some room above and below. */
    public static void applyStyle(EmptyTipViewHolder tip) {
        // Replaces whatever layout params the tip had, so its width and height are set here
        // regardless of what the caller set before.
        tip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This is 24 dp in pixels, truncated toward zero: at density 2.75 it is 66 px, and at 1.5
        // it is 36 px.
        int padding = (int) (24 * tip.getResources().getDisplayMetrics().density);
        tip.setPadding(0, padding, 0, padding);
    }
}
