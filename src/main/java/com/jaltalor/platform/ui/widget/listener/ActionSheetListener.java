/*
 * Both methods are optional overrides; a subclass that overrides onItemSelected alone cuts off
 * onItemClick.
 */
package com.jaltalor.platform.ui.widget.listener;

/**
 * A choice made in an action sheet or category popup: the sheet's tag and the chosen index (-1
 * for cancel). Listeners name the call onItemSelected or onItemClick; the first hands on to the
 * second.
 */
public abstract class ActionSheetListener {

    public void onItemSelected(Object tag, int index) {
        onItemClick(tag, index);
    }

    /**
     * Does nothing by default.
     */
    public void onItemClick(Object tag, int index) {
    }
}
