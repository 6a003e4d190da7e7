/*
 * Binds a PairItemAlt to a card with two side-by-side cells and forwards a tap on either cell with
 * that cell's entry. findViews caches each cell's image and title and registers this view as the
 * listener on the two cell containers. bindData fills the cells from first and second, and onClick
 * maps each container id back to the same slot.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.item.PairItemAlt;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 推荐标题竖排图卡片控件.
 */

public class RecommendColumnItemView extends BaseDynamicView implements ItemBinder<PairItemAlt> {

    private ImageView image1, image2;
    private TextView title1, title2;
    /**
     * Written by bindData and read by onClick, so a tap needs a bound item.
     */
    private PairItemAlt item;

    public RecommendColumnItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_rmd_column_2;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void findViews() {
        image1 = (ImageView) findViewById(R.id.iv_img_1);
        title1 = (TextView) findViewById(R.id.tv_title_1);
        image2 = (ImageView) findViewById(R.id.iv_img_2);
        title2 = (TextView) findViewById(R.id.tv_title_2);
        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
    }

    @Override
    public void bindData(int position, PairItemAlt item) {
        this.item = item;
        // Captions come from the slot's subtitle and images from its title. Both cells load at 158
        // by 158 with the same placeholder.
        setTextOrHide(title1, item.first.subtitle);
        loadImage(image1, item.first.title, item.first.getLabelResource(), 8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);
        setTextOrHide(title2, item.second.subtitle);
        loadImage(image2, item.second.title, item.second.getLabelResource(), 8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // An id that matches neither container dispatches nothing after super.onClick.
        if (v.getId() == R.id.layout_card_1) {
            dispatchClick(v, item.first.getEntry());
        } else if (v.getId() == R.id.layout_card_2) {
            dispatchClick(v, item.second.getEntry());
        }
    }
}
