/*
 * Single-product row with view type 1027, wrapping one CardData converted by
 * ProductItem.fromGoods; a null card gives the shared EMPTY product.
 */
package com.jaltalor.platform.dynamicpage.model.item;

import com.jaltalor.platform.api.response.recommend.CardData;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.ui.base.adapter.Item;

public class SingleItem extends BaseItem implements Item {

    public ProductItem product;

    public SingleItem(CardData card) {
        this.product = ProductItem.fromGoods(card);
    }

    @Override
    public int getViewType() {
        return 1027;
    }
}
