/*
 * Holds two product items shown side by side, converting a pair of album, pay-album or audio items
 * through the matching ProductItem factory. Each constructor takes both slots from the same source
 * type and converts first, then second.
 */
package com.jaltalor.platform.dynamicpage.group;

import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.dynamicpage.model.BaseItem;
import com.jaltalor.platform.dynamicpage.model.item.ProductItem;
import com.jaltalor.platform.ui.base.adapter.Item;

/**
 * 合并组：一组两个内容。
 */
public class PairGroup extends BaseItem implements Item {

    public ProductItem first;
    public ProductItem second;

    public PairGroup(final AlbumEntityResponse.AlbumItem first, final AlbumEntityResponse.AlbumItem second) {
        this.first = ProductItem.fromAlbumItem(first);
        this.second = ProductItem.fromAlbumItem(second);
    }

    /**
     * Pay-album items are converted with fromProgram.
     */
    public PairGroup(final AlbumEntityResponse.PayAlbumItem first, final AlbumEntityResponse.PayAlbumItem second) {
        this.first = ProductItem.fromProgram(first);
        this.second = ProductItem.fromProgram(second);
    }

    /**
     * Audio items are converted with fromPlaylist.
     */
    public PairGroup(final AlbumEntityResponse.AudioItem first, final AlbumEntityResponse.AudioItem second) {
        this.first = ProductItem.fromPlaylist(first);
        this.second = ProductItem.fromPlaylist(second);
    }

    @Override
    public int getViewType() {
        return 1794;
    }

}
