/*
 * Two-product row with view type 1026. Each CardData becomes a ProductItem through fromGoods, so a
 * null card gives the shared EMPTY product instead of null.
 */
package com.jaltalor.platform.dynamicpage.model.item;

import com.jaltalor.platform.api.response.recommend.CardData;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.ui.base.adapter.Item;

public class PairItem extends BaseItem implements Item {

    public ProductItem first;
    public ProductItem second;

    public PairItem(CardData first, CardData second) {
        this.first = ProductItem.fromGoods(first);
        this.second = ProductItem.fromGoods(second);
    }

    @Override
    public int getViewType() {
        return 1026;
    }
}
