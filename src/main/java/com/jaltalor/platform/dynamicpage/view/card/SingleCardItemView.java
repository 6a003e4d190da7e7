/*
 * Binds a SingleItem to a card with one cell: an image, a title and a play label taken from the
 * item's product. A tap on the cell container is forwarded together with the product's entry.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.item.SingleItem;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 单图卡片控件.
 */

public class SingleCardItemView extends BaseDynamicView implements ItemBinder<SingleItem> {

    private ImageView image;
    private TextView titleText, playText;
    /**
     * Written by bindData and read by onClick, which reaches the entry through the product field.
     */
    private SingleItem item;

    public SingleCardItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_w_1_n;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void findViews() {
        image = (ImageView) findViewById(R.id.iv_img_1);
        titleText = (TextView) findViewById(R.id.tv_title_1);
        playText = (TextView) findViewById(R.id.tv_play_1);
        findViewById(R.id.layout_card_1).setOnClickListener(this);
    }

    @Override
    public void bindData(int position, SingleItem item) {
        this.item = item;
        // The caption comes from product.subtitle and the image source from product.title. The
        // label text uses the three-argument setTextOrHide with false.
        setTextOrHide(titleText, item.product.subtitle);
        setTextOrHide(playText, item.product.labelText, false);
        // The image loads at 336 by 168 with jaltalor_loading_img_2_to_1 as the placeholder.
        loadImage(image, item.product.title, item.product.getLabelResource(), 8, 336, 168, R.mipmap.jaltalor_loading_img_2_to_1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_card_1) {
            dispatchClick(v, item.product.getEntry());
        }
    }
}
