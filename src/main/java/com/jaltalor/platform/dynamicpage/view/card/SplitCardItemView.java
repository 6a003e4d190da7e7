/*
 * Binds a TripleItemWide to a card with three cells and turns a tap on a cell into a click
 * carrying that cell's entry. findViews caches each cell's image and two text views and registers
 * this view as the listener on the three cell containers. bindData fills the cells from first,
 * second and third, and onClick maps each container id back to the same slot. The first cell loads
 * wide at 336 by 112, and the other two load at 166 by 83, the reverse of the grid card's order.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.item.TripleItemWide;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 拆分卡控件.
 */

public class SplitCardItemView extends BaseDynamicView implements ItemBinder<TripleItemWide> {

    private ImageView image1, image2, image3;
    private TextView title1, play1, title2, play2, title3, play3;
    /**
     * Written by bindData and read by onClick, so a cell tap needs an item to have been bound
     * first.
     */
    private TripleItemWide item;

    public SplitCardItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_w_1_2;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void findViews() {
        image1 = (ImageView) findViewById(R.id.iv_img_1);
        title1 = (TextView) findViewById(R.id.tv_title_1);
        play1 = (TextView) findViewById(R.id.tv_play_1);
        image2 = (ImageView) findViewById(R.id.iv_img_2);
        title2 = (TextView) findViewById(R.id.tv_title_2);
        play2 = (TextView) findViewById(R.id.tv_play_2);
        image3 = (ImageView) findViewById(R.id.iv_img_3);
        title3 = (TextView) findViewById(R.id.tv_title_3);
        play3 = (TextView) findViewById(R.id.tv_play_3);
        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
        findViewById(R.id.layout_card_3).setOnClickListener(this);
    }

    @Override
    public void bindData(int position, TripleItemWide item) {
        this.item = item;
        // Each caption comes from the slot's subtitle and each image source from its title. The
        // label text uses the three-argument setTextOrHide with false.
        setTextOrHide(title1, item.first.subtitle);
        setTextOrHide(play1, item.first.labelText, false);
        loadImage(image1, item.first.title, item.first.getLabelResource(), 8, 336, 112, R.mipmap.jaltalor_loading_img_2_to_1);
        setTextOrHide(title2, item.second.subtitle);
        setTextOrHide(play2, item.second.labelText, false);
        loadImage(image2, item.second.title, item.second.getLabelResource(), 8,166, 83, R.mipmap.jaltalor_loading_img_1_to_1);
        setTextOrHide(title3, item.third.subtitle);
        setTextOrHide(play3, item.third.labelText, false);
        loadImage(image3, item.third.title, item.third.getLabelResource(), 8,166, 83, R.mipmap.jaltalor_loading_img_1_to_1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // An id that matches none of the three containers dispatches nothing after super.onClick.
        if (v.getId() == R.id.layout_card_1) {
            dispatchClick(v, item.first.getEntry());
        } else if (v.getId() == R.id.layout_card_2) {
            dispatchClick(v, item.second.getEntry());
        } else if (v.getId() == R.id.layout_card_3) {
            dispatchClick(v, item.third.getEntry());
        }
    }
}
