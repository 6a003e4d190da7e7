/*
 * Renders a row of three cards from a TripleItem, in the same way as the two-card row but with a
 * third slot. findViews caches the image, title and label views of all three cards and registers
 * this view as click listener on the three card containers. bind fills the cards from the item's
 * first, second and third entries. onClick later reads the stored item to send a tap to the
 * matching entry's click entry.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.item.TripleItem;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

/**
 * 一行三个卡片
 */
public class TripleCardView extends BaseDynamicView implements ItemBinder<TripleItem> {

    /**
     * Set by bind and read by onClick. Clicks therefore resolve against whichever item was bound
     * last.
     */
    private TripleItem data;

    private ImageView image1;
    private TextView title1;
    private TextView play1;

    private ImageView image2;
    private TextView title2;
    private TextView play2;

    private ImageView image3;
    private TextView title3;
    private TextView play3;

    public TripleCardView(Context context) {
        super(context);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_w_3_n;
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

        // Listeners go on the card containers rather than on the image or text views, so a tap
        // anywhere inside a card counts for that card.
        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
        findViewById(R.id.layout_card_3).setOnClickListener(this);
    }

    @Override
    public void bind(int position, TripleItem data) {
        this.data = data;

        //card 1
        setTextOrHide(title1, data.first.subtitle);
        setTextOrHide(play1, data.first.labelText, false);
        // All three slots use identical numeric arguments and the same placeholder, which differ
        // from the two-card row, so this row's images get their own sizing. Each slot passes its
        // entry's title to loadImage.
        loadImage(image1, data.first.title, data.first.getLabelResource(), 8, 108, 108, R.mipmap.jaltalor_loading_img_1_to_1);

        //card 2
        setTextOrHide(title2, data.second.subtitle);
        setTextOrHide(play2, data.second.labelText, false);
        loadImage(image2, data.second.title, data.second.getLabelResource(), 8, 108, 108, R.mipmap.jaltalor_loading_img_1_to_1);

        //card 3
        setTextOrHide(title3, data.third.subtitle);
        setTextOrHide(play3, data.third.labelText, false);
        loadImage(image3, data.third.title, data.third.getLabelResource(), 8, 108, 108, R.mipmap.jaltalor_loading_img_1_to_1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each container id maps to one entry: card 1 to first, card 2 to second, card 3 to third.
        // A view with none of these ids gets only the base click handling.
        if (v.getId() == R.id.layout_card_1) {
            dispatchClick(v, data.first.getClickEntry());
        } else if (v.getId() == R.id.layout_card_2) {
            dispatchClick(v, data.second.getClickEntry());
        } else if (v.getId() == R.id.layout_card_3) {
            dispatchClick(v, data.third.getClickEntry());
        }
    }
}
