/*
 * Base album list row that looks up a cover image and four text views and leaves binding to
 * subclasses, which may swap the layout through getLayoutId while keeping these lookups.
 */
package com.jaltalor.platform.ui.subject;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;

/**
 * 专辑列表项，具体样式由子类型扩展
 */

public class AlbumItemView extends BaseItemView {
    protected ImageView coverView;
    protected TextView titleView;
    protected TextView descView;
    protected TextView episodeCountView;
    protected TextView playCountView;

    public AlbumItemView(Context context) {
        super(context);
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void bindListeners() {

    }

    /**
     * A subclass layout without one of these ids leaves that field null, so subclasses that use a
     * field need its id.
     */
    @Override
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.iv_img);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        episodeCountView = (TextView) findViewById(R.id.tv_episode_count);
        playCountView = (TextView) findViewById(R.id.tv_play_count);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_album;
    }
}
