/*
 * getType forwards to getViewType, which forwards to getItemType, which gives 0. Overriding
 * getItemType therefore changes all three.
 */
package com.jaltalor.platform.ui.base.adapter;

/**
 * An entry of a mixed list; its view type picks the item view. Entries give it as getViewType or
 * getItemType.
 */
public interface Item {

    default int getViewType() {
        return getItemType();
    }

    default int getItemType() {
        return 0;
    }

    default int getType() {
        return getViewType();
    }
}
