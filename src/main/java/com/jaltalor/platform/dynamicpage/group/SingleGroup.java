/*
 * Wraps one album entity as a single product item, converted with ProductItem.fromLive, for a
 * one-item row.
 */
package com.jaltalor.platform.dynamicpage.group;

import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.dynamicpage.model.item.ProductItem;
import com.jaltalor.platform.ui.base.adapter.Item;

/**
 * 合并组：单个内容。
 */
public class SingleGroup extends BaseItem implements Item {

    public ProductItem content;

    public SingleGroup(AlbumEntityResponse.AlbumEntity data) {
        content = ProductItem.fromLive(data);
    }

    @Override
    public int getViewType() {
        return 1793;
    }
}
