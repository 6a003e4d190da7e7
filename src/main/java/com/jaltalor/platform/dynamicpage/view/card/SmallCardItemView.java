/*
 * Binds a TrackItem to a small card with an image, a title and a description. A tap on the root
 * layout is forwarded together with the item's entry. The layout and click flow match the large
 * album card, with a smaller image and no count texts.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.item.TrackItem;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 小图卡片控件.
 */

public class SmallCardItemView extends BaseDynamicView implements ItemBinder<TrackItem> {

    private ImageView imageView;
    private TextView titleText, descText;
    /**
     * Written by bindData and read by onClick, so a tap needs a bound item.
     */
    private TrackItem item;

    public SmallCardItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_l_small_1;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void findViews() {
        imageView = (ImageView) findViewById(R.id.iv_img);
        titleText = (TextView) findViewById(R.id.tv_title);
        descText = (TextView) findViewById(R.id.tv_desc);
        // This layout reuses the root id layout_l_big_1_root, and onClick checks against that same
        // id.
        findViewById(R.id.layout_l_big_1_root).setOnClickListener(this);
    }

    @Override
    public void bindData(int position, TrackItem item) {
        this.item = item;
        setTextOrHide(titleText, item.title);
        setTextOrHide(descText, item.subtitle);
        // The image source is the item's artist field, loaded at 60 by 60 with the item's label
        // resource.
        loadImage(imageView, item.artist, item.getLabelResource(), 8, 60, 60, R.mipmap.jaltalor_loading_img_1_to_1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_l_big_1_root) {
            dispatchClick(v, item.getEntry());
        }
    }
}
