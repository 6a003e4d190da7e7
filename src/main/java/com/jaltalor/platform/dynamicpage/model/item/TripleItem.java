/*
 * Three-product row with view type 1025. Each CardData goes through ProductItem.fromGoods, so a
 * null slot holds the shared EMPTY product. Subclasses reuse this construction and change only the
 * view type.
 */
package com.jaltalor.platform.dynamicpage.model.item;

import com.jaltalor.platform.api.response.recommend.CardData;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.ui.base.adapter.Item;

public class TripleItem extends BaseItem implements Item {

    public ProductItem first;
    public ProductItem second;
    public ProductItem third;

    public TripleItem(CardData first, CardData second, CardData third) {
        this.first = ProductItem.fromGoods(first);
        this.second = ProductItem.fromGoods(second);
        this.third = ProductItem.fromGoods(third);
    }

    @Override
    public int getViewType() {
        return 1025;
    }
}
