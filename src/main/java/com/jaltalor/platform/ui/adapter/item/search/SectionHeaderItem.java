/*
 * A header row of the search results holding its text and section type. getItemType always reports
 * 1, whatever the type, so every header uses the same item view.
 */
package com.jaltalor.platform.ui.adapter.item.search;

import com.jaltalor.platform.ui.base.adapter.Item;

/**
 * The header row of a section of search results; type 1 is the tracks, 2 the albums.
 */
public class SectionHeaderItem implements Item {
    public final String text;
    public final int type;

    public SectionHeaderItem(String text, int type) {
        this.text = text;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
