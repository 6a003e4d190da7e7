/*
 * Home-page entrance with three tappable areas, liked, bought and recently played, all handled by
 * this view. The areas are wired to this view's click handler in findViews. Each tap builds an
 * ItemEntry and passes it to the shared dispatchClick. sourceSort is only stored and returned for
 * the PlayableHost contract.
 */
package com.jaltalor.platform.dynamicpage.view.entrance;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.PageItem;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.PlayableHost;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;

/**
 * 亲子入口
 */
public class BabyFigureView extends BaseDynamicView implements PlayableHost {

    /**
     * Holds whatever the host last passed to setSourceSort; it starts at 0 and nothing in this
     * class changes it.
     */
    private int sourceSort = 0;

    public BabyFigureView(Context context) {
        super(context);
    }

    public void inflateLayout() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_baby_figure;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    @Override
    protected void findViews() {
        // Every listener is this view, so onClick must tell the three areas apart by view id.
        findViewById(R.id.layout_like).setOnClickListener(this);
        findViewById(R.id.layout_bought).setOnClickListener(this);
        findViewById(R.id.layout_recent_play).setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void onClick(View v) {
        ItemEntry itemEntry;
        // Each branch differs only in its two numbers: 3074/6, 3075/7 and 3076/8 (ItemEntry's
        // first argument and the action type). A click on any other view is ignored.
        if (v.getId() == R.id.layout_like) {
            itemEntry = new ItemEntry(3074, null, null);
            PageItem.PageItemImpl action = new PageItem.PageItemImpl();
            action.setType(6);
            itemEntry.setAction(action);
            dispatchClick(v, itemEntry);
        } else if (v.getId() == R.id.layout_bought) {
            itemEntry = new ItemEntry(3075, null, null);
            PageItem.PageItemImpl action = new PageItem.PageItemImpl();
            action.setType(7);
            itemEntry.setAction(action);
            dispatchClick(v, itemEntry);
        } else if (v.getId() == R.id.layout_recent_play) {
            itemEntry = new ItemEntry(3076, null, null);
            PageItem.PageItemImpl action = new PageItem.PageItemImpl();
            action.setType(8);
            itemEntry.setAction(action);
            dispatchClick(v, itemEntry);
        }
    }
}
