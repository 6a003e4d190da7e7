/*
 * Base item that stores a sort value through setSourceSort and returns it from getSourceSort; it
 * defaults to 0.
 */
package com.jaltalor.platform.dynamicpage.model;

import com.jaltalor.platform.ui.base.adapter.Item;

public abstract class BaseItem implements Sortable, Item {
    private int sourceSort;

    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

}
