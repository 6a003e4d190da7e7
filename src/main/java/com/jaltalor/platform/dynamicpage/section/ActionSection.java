/*
 * Represents one clickable tab tied to a home card. TabSection sets its label and icon. fillEntry
 * turns the card's id, name, link value and link type into an action item plus jump parameters.
 */
package com.jaltalor.platform.dynamicpage.section;

import com.jaltalor.platform.api.response.recommend.HomeResponse;
import com.jaltalor.platform.dynamicpage.DynamicPageParams;
import com.jaltalor.platform.dynamicpage.PageItem.PageItemImpl;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.LazyItem;

/**
 * 标签项，可跳转
 */
public class ActionSection extends LazyItem<HomeResponse.HomeCard> {

    public String iconUrl;
    public String label;

    public ActionSection(HomeResponse.HomeCard data) {
        super(data);
    }

    /**
     * Unlike the card classes there is no null check, so the wrapped card must be non-null when
     * the entry is filled.
     */
    @Override
    protected void fillEntry(ItemEntry entry, HomeResponse.HomeCard data) {
        //动作项封装
        final PageItemImpl item = new PageItemImpl();
        // Same slot layout as TitleCard but with type 2: title gets the card id, coverUrl the
        // name, subtitle the link value and sort the link type.
        item.setType(2);
        item.setTitle(data.getId());
        item.setCoverUrl(data.getName());
        item.setSubtitle(data.getValue());
        item.setMoreUrl(null);
        item.setSort(data.getLinkType());
        entry.setAction(item);
        //其他参数
        DynamicPageParams.buildParams(entry, data.getName(), data.getLinkType(), data.getValue(), data.getLinkSupplierId(), data.getCoverUrl(), data.getCount());
    }

    /**
     * ActionSection does not implement Item; it is held in TabSection's list rather than shown as
     * a row of its own.
     */
    @Override
    public int getViewType() {
        return 0;
    }
}
