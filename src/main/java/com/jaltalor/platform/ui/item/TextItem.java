/*
 * Wraps a text string and its position as a list item of type 1, with both fields public.
 */
package com.jaltalor.platform.ui.item;

import com.jaltalor.platform.ui.base.adapter.Item;

public class TextItem implements Item {
    public String text;
    public int position;

    public TextItem(String text, int position) {
        this.text = text;
        this.position = position;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
