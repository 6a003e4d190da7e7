/*
 * List adapter for a topic's audio items in which every row is a SubjectAudioItem built with the
 * same AlbumDetailUi. That lets try-listen taps from any row reach one togglePlay owner.
 */
package com.jaltalor.platform.flavor.wifi.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.flavor.wifi.adapter.item.SubjectAudioItem;
import com.jaltalor.platform.ui.adapter.OrderAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * 专题列表适配
 */

public class SubjectAudioAdapter extends OrderAdapter {
    private AlbumDetailUi source;

    public SubjectAudioAdapter(Context context, AlbumDetailUi source) {
        super(context);
        this.source = source;
    }

    @Override
    protected BaseRecyclerAdapter.ViewHolder createViewHolder() {
        // The factory ignores viewType, so every row gets the same item view.
        return new BaseRecyclerAdapter.ViewFactory() {
            @Override
            public View createView(int viewType) {
                return new SubjectAudioItem(context, source);
            }
        };
    }
}
