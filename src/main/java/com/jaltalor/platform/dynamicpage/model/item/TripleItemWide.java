/*
 * TripleItem with identical construction whose getViewType returns 1029 instead of 1025.
 */
package com.jaltalor.platform.dynamicpage.model.item;

import com.jaltalor.platform.api.response.recommend.CardData;

public class TripleItemWide extends TripleItem {
    public TripleItemWide(CardData first, CardData second, CardData third) {
        super(first, second, third);
    }

    @Override
    public int getViewType() {
        return 1029;
    }
}
