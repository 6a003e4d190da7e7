/*
 * Wraps a Track as a list item of type 2, so adapters can tell it from text and album items.
 */
package com.jaltalor.platform.ui.item;

import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.ui.base.adapter.Item;

/**
 * 单集
 */
public class TrackItem implements Item {
    public Track track;

    public TrackItem(Track track) {
        this.track = track;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
