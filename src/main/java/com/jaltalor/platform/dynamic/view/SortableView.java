/*
 * A base dynamic view that stores the sort value required by PlayableHost in a plain field;
 * subclasses supply their own view setup through initView.
 */
package com.jaltalor.platform.dynamic.view;

import android.content.Context;

import com.jaltalor.platform.dynamicpage.model.PlayableHost;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;

public abstract class SortableView extends BaseDynamicView implements PlayableHost {

    /**
     * This is 0 until setSourceSort is called.
     */
    private int sourceSort;

    public SortableView(Context context) {
        super(context);
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    public abstract void initView(Context context);
}
