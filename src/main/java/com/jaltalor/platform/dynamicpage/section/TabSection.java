/*
 * Builds one ActionSection per home card, in order, taking each label from the card name and each
 * icon from its image path.
 */
package com.jaltalor.platform.dynamicpage.section;

import com.jaltalor.platform.api.response.recommend.HomeResponse;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.ui.base.adapter.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 分区：标签列表
 */
public class TabSection extends BaseItem implements Item {

    public List<ActionSection> items;

    public TabSection(List<HomeResponse.HomeCard> datas) {
        // datas must be non-null; its size only presizes the list.
        this.items = new ArrayList<>(datas.size());
        for (HomeResponse.HomeCard data : datas) {
            final ActionSection item = new ActionSection(data);
            item.label = data.getName();
            item.iconUrl = data.getImgPath();
            items.add(item);
        }
    }

    @Override
    public int getViewType() {
        return 772;
    }

}
