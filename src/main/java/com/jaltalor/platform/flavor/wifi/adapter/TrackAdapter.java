/*
 * Album track adapter whose rows are TrackItem views, each given the AlbumDetailUi passed to the
 * constructor. Row taps on iv_play reach that object's togglePlay, and the album id goes to the
 * AlbumAdapter base.
 */
package com.jaltalor.platform.flavor.wifi.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.flavor.wifi.adapter.item.TrackItem;
import com.jaltalor.platform.ui.adapter.AlbumAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * 声音列表适配器
 */

public class TrackAdapter extends AlbumAdapter {
    protected AlbumDetailUi source;

    public TrackAdapter(Context context, String albumId, AlbumDetailUi source) {
        super(context, albumId);
        this.source = source;
    }

    @Override
    protected BaseRecyclerAdapter.ViewHolder createViewHolder() {
        return new BaseRecyclerAdapter.ViewFactory() {
            @Override
            public View createView(int viewType) {
                // viewType is ignored, so all rows share one item type, whatever the base adapter
                // reports.
                return new TrackItem<>(context, source);
            }
        };
    }
}
