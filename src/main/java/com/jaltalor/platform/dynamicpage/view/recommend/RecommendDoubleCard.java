/*
 * Shows two recommendation cards side by side from a PairGroup, each with a title and a square
 * image. A tap on either card is routed to that half's clickable. bindData stores the group so
 * that onClick can later choose first or second by the tapped container's id.
 */
package com.jaltalor.platform.dynamicpage.view.recommend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.group.PairGroup;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

public class RecommendDoubleCard extends BaseDynamicView implements ItemBinder<PairGroup> {

    private TextView leftTitle, rightTitle;

    private ImageView leftImage, rightImage;

    /**
     * Null until bindData runs; onClick reads it, so a card must be bound before it can be tapped.
     */
    private PairGroup item;

    public RecommendDoubleCard(Context context) {
        super(context);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_rmd_column_2;
    }

    @Override
    protected void findViews() {
        leftImage = findViewById(R.id.iv_img_1);
        leftTitle = findViewById(R.id.tv_title_1);
        rightImage = findViewById(R.id.iv_img_2);
        rightTitle = findViewById(R.id.tv_title_2);

        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void bindData(final int position, final PairGroup pair) {
        item = pair;
        setTextOrHide(leftTitle, pair.first.subtitle);
        // The first item's title goes to loadImage as its image argument, with its label resource,
        // 8, 158, 158 and the 1:1 placeholder; the right side mirrors this with second.
        loadImage(leftImage, pair.first.title, pair.first.getLabelResource(), 8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);
        setTextOrHide(rightTitle, pair.second.subtitle);
        loadImage(rightImage, pair.second.title, pair.second.getLabelResource(), 8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.layout_card_1 == id) {
            dispatchClick(v, item.first.getClickable());
        } else if (R.id.layout_card_2 == id) {
            dispatchClick(v, item.second.getClickable());
        }
    }

}
