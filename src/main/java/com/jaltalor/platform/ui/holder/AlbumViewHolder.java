/*
 * Binds an Album into a card showing the cover with a price badge, title, description, episode
 * count and play count. Views are looked up once in findViews and filled on each bind. The fields
 * are protected so subclasses can reuse them. setBackgroundRes changes the root background and
 * returns the holder so calls can be chained.
 */
package com.jaltalor.platform.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.util.PriceFormatter;

/**
 * 专辑卡片
 */
public class AlbumViewHolder extends BaseItemView implements ItemBinder<Album> {
    protected ImageView coverImage;
    protected TextView title;
    protected TextView desc;
    protected TextView episodeCount;
    protected TextView playCount;

    public AlbumViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_album;
    }

    @Override
    protected void findViews() {
        // The view ids must exist in jaltalor_item_album, or the casts in bind will get null views.
        coverImage = (ImageView) findViewById(R.id.iv_img);
        title = (TextView) findViewById(R.id.tv_title);
        desc = (TextView) findViewById(R.id.tv_desc);
        episodeCount = (TextView) findViewById(R.id.tv_episode_count);
        playCount = (TextView) findViewById(R.id.tv_play_count);
    }

    @Override
    public void bind(int position, Album album) {
        // PriceFormatter picks the badge resource from the album, and the loading placeholder is
        // passed along with the cover URL.
        BaseDynamicView.loadImage(coverImage, album.getCoverUrl(), PriceFormatter.getBadgeRes(album),
                8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        title.setText(album.getTitle());
        desc.setText(album.getDescription());
        // The track count is shown as a bare number with no unit.
        episodeCount.setText(String.valueOf(album.getTrackCount()));
        playCount.setText(CountFormatter.formatCount(album.getPlayCount()));
    }

    /**
     * 设置背景图样式
     *
     * @param resId 图片res id
     */
    public AlbumViewHolder setBackgroundRes(int resId) {
        // The root id may be absent from the inflated layout; then nothing changes, but the holder
        // is still returned.
        View root = findViewById(R.id.layout_l_big_1_root);
        if (null != root)
            root.setBackgroundResource(resId);
        return this;
    }
}
