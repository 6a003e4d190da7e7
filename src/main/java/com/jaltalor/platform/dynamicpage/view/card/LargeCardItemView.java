/*
 * Binds an AlbumItem to a single large card showing an image, a title, a description, an episode
 * count and a play count. A tap on the root layout is forwarded together with the item's entry.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.item.AlbumItem;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 大图卡片控件.
 */

public class LargeCardItemView extends BaseDynamicView implements ItemBinder<AlbumItem> {

    private ImageView imageView;
    private TextView titleText, descText, episodeCountText, playCountText;
    /**
     * Written by bindData and read by onClick when the root layout is tapped.
     */
    private AlbumItem item;

    public LargeCardItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_l_big_1;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void findViews() {
        imageView = (ImageView) findViewById(R.id.iv_img);
        titleText = (TextView) findViewById(R.id.tv_title);
        descText = (TextView) findViewById(R.id.tv_desc);
        episodeCountText = (TextView) findViewById(R.id.tv_episode_count);
        playCountText = (TextView) findViewById(R.id.tv_play_count);
        findViewById(R.id.layout_l_big_1_root).setOnClickListener(this);
    }

    @Override
    public void bindData(int position, AlbumItem item) {
        this.item = item;
        // Title and description are set directly, even when empty. Only the play text and the
        // episode text go through setTextOrHide.
        titleText.setText(item.title);
        descText.setText(item.subtitle);
        setTextOrHide(playCountText, item.playText);
        setTextOrHide(episodeCountText, item.episodeText);
        // The image source is the item's artist field, loaded at 80 by 80 with the item's own
        // label resource.
        loadImage(imageView, item.artist, item.getLabelResource(), 8, 80, 80, R.mipmap.jaltalor_loading_img_1_to_1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The root layout is the only view findViews registers, so this branch covers every tap
        // from that registration. super.onClick runs before it.
        if (v.getId() == R.id.layout_l_big_1_root) {
            dispatchClick(v, item.getEntry());
        }
    }
}
