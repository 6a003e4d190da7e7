/*
 * Draws a spacer row from a SpacingItem: background color from the item's index, full width, and a
 * height equal to its spacing, or 0 when it is not visible. It also stores a source sort value for
 * the PlayableHost interface.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.dynamicpage.model.PlayableHost;
import com.jaltalor.platform.dynamicpage.model.SpacingItem;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 分割列表视图
 */

public class DividerView extends View implements PlayableHost, ItemBinder<SpacingItem> {

    private int sourceSort;

    public DividerView(Context context) {
        super(context);
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sort) {
        sourceSort = sort;
    }

    @Override
    public void bindItem(int position, SpacingItem data) {
        // index goes straight to setBackgroundColor, so it is read as an ARGB color int.
        setBackgroundColor(data.index);
        // A hidden spacer keeps zero height instead of becoming GONE; new layout params are made
        // on every bind.
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, data.visible ? data.spacing : 0);
        setLayoutParams(params);
    }
}
