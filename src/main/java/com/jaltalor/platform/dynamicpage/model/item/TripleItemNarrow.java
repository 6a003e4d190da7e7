/*
 * Same three-product construction as TripleItem; only the reported view type differs, and it is
 * 1028.
 */
package com.jaltalor.platform.dynamicpage.model.item;

import com.jaltalor.platform.api.response.recommend.CardData;

public class TripleItemNarrow extends TripleItem {
    public TripleItemNarrow(CardData first, CardData second, CardData third) {
        super(first, second, third);
    }

    @Override
    public int getViewType() {
        return 1028;
    }
}
