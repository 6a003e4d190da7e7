/*
 * Renders a row of two cards from a PairItem. findViews caches each card's image, title and label
 * views and makes this view the click listener of both card containers. bind fills the first card
 * from the item's first entry and the second from its second entry. onClick then sends a tap to
 * the click entry of the card that was tapped, so findViews must run before bind, and bind before
 * any tap.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.item.PairItem;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 一行两个卡片
 */
public class DoubleCardView extends BaseDynamicView implements ItemBinder<PairItem> {

    /**
     * Item from the last bind. onClick reads it to pick the click entry, so it must always be the
     * item currently shown.
     */
    private PairItem data;

    private ImageView image1;
    private TextView title1;
    private TextView play1;

    private ImageView image2;
    private TextView title2;
    private TextView play2;

    public DoubleCardView(Context context) {
        super(context);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_w_2_n;
    }

    @Override
    protected void findViews() {
        image1 = (ImageView) findViewById(R.id.iv_img_1);
        title1 = (TextView) findViewById(R.id.tv_title_1);
        play1 = (TextView) findViewById(R.id.tv_play_1);

        image2 = (ImageView) findViewById(R.id.iv_img_2);
        title2 = (TextView) findViewById(R.id.tv_title_2);
        play2 = (TextView) findViewById(R.id.tv_play_2);

        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
    }

    @Override
    public void bind(int position, PairItem data) {
        this.data = data;

        //card 1
        setTextOrHide(title1, data.first.subtitle);
        setTextOrHide(play1, data.first.labelText, false);
        // Both cards pass the same numeric arguments and the same placeholder, so the two images
        // in a row render alike. Note that the entry's title field is what goes to loadImage here.
        loadImage(image1, data.first.title, data.first.getLabelResource(), 8, 190, 126, R.mipmap.jaltalor_loading_img_14_to_10);

        //card 2
        setTextOrHide(title2, data.second.subtitle);
        setTextOrHide(play2, data.second.labelText, false);
        loadImage(image2, data.second.title, data.second.getLabelResource(), 8, 190, 126, R.mipmap.jaltalor_loading_img_14_to_10);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The container id picks which half of the pair gets the click. Taps on any other view get
        // only the base handling above.
        if (v.getId() == R.id.layout_card_1) {
            dispatchClick(v, data.first.getClickEntry());
        } else if (v.getId() == R.id.layout_card_2) {
            dispatchClick(v, data.second.getClickEntry());
        }
    }
}
