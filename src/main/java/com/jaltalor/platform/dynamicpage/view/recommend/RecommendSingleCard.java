/*
 * Shows one wide recommendation card from a SingleGroup's content: a title set through
 * setTextOrHide and an image with a 2:1 loading placeholder. The image view is registered for
 * taps, and onClick dispatches the content's clickable.
 */
package com.jaltalor.platform.dynamicpage.view.recommend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.group.SingleGroup;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

public class RecommendSingleCard extends BaseDynamicView implements ItemBinder<SingleGroup> {

    private ImageView imageView;

    private TextView titleText;

    /**
     * Set in bindData and read in onClick, so binding must come before the first tap.
     */
    private SingleGroup item;

    public RecommendSingleCard(Context context) {
        super(context);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_rmd_column_1;
    }

    @Override
    protected void findViews() {
        imageView = findViewById(R.id.iv_img_1);
        titleText = findViewById(R.id.tv_title_1);

        findViewById(R.id.iv_img_1).setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void bindData(int position, final SingleGroup doublePair) {
        item = doublePair;
        setTextOrHide(titleText, doublePair.content.subtitle);
        // Uses 334 by 166 where the double card uses 158 by 158, in line with the 2:1 placeholder
        // here.
        loadImage(imageView, doublePair.content.title, doublePair.content.getLabelResource(), 8, 334, 166, R.mipmap.jaltalor_loading_img_2_to_1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.iv_img_1 == id) {
            dispatchClick(v, item.content.getClickable());
        }
    }

}
