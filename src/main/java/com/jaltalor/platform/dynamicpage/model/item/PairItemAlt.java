/*
 * Two-product row that reports view type 1033. Both cards go through ProductItem.fromGoods, so
 * either slot may hold the shared EMPTY product when its card is null.
 */
package com.jaltalor.platform.dynamicpage.model.item;

import com.jaltalor.platform.api.response.recommend.CardData;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.ui.base.adapter.Item;

public class PairItemAlt extends BaseItem implements Item {

    public ProductItem first;
    public ProductItem second;

    public PairItemAlt(CardData first, CardData second) {
        this.first = ProductItem.fromGoods(first);
        this.second = ProductItem.fromGoods(second);
    }

    @Override
    public int getViewType() {
        return 1033;
    }
}
