/*
 * Track card model: the constructor copies the title, description, icon path and label settings
 * from a CardData. The click entry is built lazily on the first getEntry call, with action type 3
 * and the card's jump fields passed to DynamicPageParams.
 */
package com.jaltalor.platform.dynamicpage.model.item;

import com.jaltalor.platform.api.response.recommend.CardData;
import com.jaltalor.platform.dynamicpage.DynamicPageParams;
import com.jaltalor.platform.dynamicpage.PageItem;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.LazyItem;
import com.jaltalor.platform.ui.base.adapter.Item;

public class TrackItem extends LazyItem<CardData> implements Item {

    public String title;
    public String subtitle;
    public String artist;

    public int labelType;
    private boolean showLabel = true;


    public TrackItem(CardData card) {
        // The card must be non-null, because its getters are called right after super without any
        // check.
        super(card);
        title = card.getTitle2();
        subtitle = card.getDescription();
        artist = card.getIconPath();
        labelType =  card.getActionType();

        showLabel = card.isShowIcon();
    }
    /**
     * Returns 0 when the card hides its icon; otherwise it returns the drawable that
     * ProductItem.labelResourceFor picks for labelType.
     */
    public int getLabelResource() {
        if (showLabel){
            return ProductItem.labelResourceFor(labelType);
        }else {
            return 0;
        }
    }


    @Override
    protected void fillEntry(ItemEntry entry, CardData card) {
        PageItem.PageItemImpl pageItem = new PageItem.PageItemImpl();
        pageItem.setType(3);
        pageItem.setTitle(card.getId());
        pageItem.setCoverUrl(card.getTitle2());
        pageItem.setSubtitle(card.getJumpValue());
        pageItem.setMoreUrl(null);
        pageItem.setSort(card.getJumpType());
        entry.setAction(pageItem);
        DynamicPageParams.buildParams(entry, card.getTitle2(), card.getJumpType(), card.getJumpValue(),
                card.getLinkSupplierId(), card.getCoverUrl(), card.getCount());
    }

    @Override
    public int getViewType() {
        return 1030;
    }
}
