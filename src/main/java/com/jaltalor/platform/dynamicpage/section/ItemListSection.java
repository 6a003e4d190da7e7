/*
 * Turns a list of albums into product cards, one per album and in the same order.
 */
package com.jaltalor.platform.dynamicpage.section;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.dynamicpage.model.item.ProductItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 分区：专辑列表。
 */
public class ItemListSection extends BaseItem {

    public final List<ProductItem> cards;

    /**
     * items must be non-null; an empty list gives an empty card list.
     */
    public ItemListSection(final List<Album> items) {
        cards = new ArrayList<>();
        for (final Album album : items) {
            cards.add(ProductItem.fromAlbum(album));
        }
    }

    @Override
    public int getViewType() {
        return 773;
    }

}
