/*
 * Wraps an Album as a list item of type 3, distinct from the text and track item types.
 */
package com.jaltalor.platform.ui.item;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.ui.base.adapter.Item;

/**
 * 专辑
 */
public class AlbumItem implements Item {
    public Album album;

    public AlbumItem(Album album) {
        this.album = album;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
