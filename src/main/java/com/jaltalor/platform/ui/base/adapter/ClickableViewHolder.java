/*
 * Alias of ClickableItem with its own nested listener type, which is still accepted wherever
 * ClickableItem's listener is expected.
 */
package com.jaltalor.platform.ui.base.adapter;

/**
 * Name under which some screens reach the child click listener of {@link ClickableItem}.
 */
public interface ClickableViewHolder extends ClickableItem {

    interface OnItemChildClickListener extends ClickableItem.OnItemChildClickListener {
    }
}
