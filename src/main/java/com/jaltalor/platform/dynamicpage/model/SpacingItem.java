/*
 * Page item for a gap of spacing pixels, converted from dp through DensityUtils.dp2px and 5 dp by
 * default. setIndex and setVisible return this so calls can be chained, and the view type is 1538.
 */
package com.jaltalor.platform.dynamicpage.model;

import com.jaltalor.platform.ui.base.adapter.Item;
import com.jaltalor.platform.util.DensityUtils;

public class SpacingItem extends BaseItem implements Item{
    public int spacing;

    public int index = 0;
    public boolean visible = true;



    public SpacingItem setIndex(int index){
        this.index = index;
        return this;
    }
    public SpacingItem setVisible(boolean visible){
        this.visible = visible;
        return this;
    }


    public SpacingItem() {
        this.spacing = DensityUtils.dp2px(5.0f);
    }

    /**
     * The argument is in dp; it is converted to pixels here rather than stored as given.
     */
    public SpacingItem(int spacing) {
        this.spacing = DensityUtils.dp2px((float) spacing);
    }

    @Override
    public int getViewType() {
        return 1538;
    }
}
