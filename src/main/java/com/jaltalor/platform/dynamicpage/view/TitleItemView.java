/*
 * Renders a section header row from a TitleCard: a left icon, a title, and an optional right-hand
 * subtitle with a more icon next to it. findViews looks up the child views and registers this view
 * as the click listener on the subtitle and on the more icon. bindData stores the card and sets
 * the texts and the icon. onClick then forwards a tap on either of those two views together with
 * the stored card's entry.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.card.TitleCard;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.skin.view.SkinImageView;

/**
 * 标题控件
 */

public class TitleItemView extends BaseDynamicView implements ItemBinder<TitleCard> {

    private SkinImageView imageView;
    private TextView titleText, rightText;
    private View moreIcon;
    /**
     * Holds the card from the latest bindData call. onClick reads its entry, so a tap on the
     * subtitle or the more icon needs a card to have been bound first.
     */
    private TitleCard item;

    public TitleItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_title;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only these two views were registered in findViews, so the entry is dispatched only for
        // taps on the right-hand side. super.onClick always runs first.
        if (v == rightText || v == moreIcon) {
            dispatchClick(v, item.getEntry());
        }
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void findViews() {
        imageView = (SkinImageView) findViewById(R.id.iv_card_left);
        titleText = (TextView) findViewById(R.id.tv_card_left);
        rightText = (TextView) findViewById(R.id.tv_card_right);
        rightText.setOnClickListener(this);
        moreIcon = findViewById(R.id.iv_more_icon);
        moreIcon.setOnClickListener(this);
    }

    @Override
    public void bindData(int position, TitleCard item) {
        this.item = item;
        setTextOrHide(titleText, item.title);
        // The literal "NullIcon" means no remote image: the icon keeps whatever local resource it
        // already holds. For example, with a resource id of 0 there is nothing to show, so the
        // icon is hidden; otherwise applySkin runs before the icon is made visible.
        if ("NullIcon".equals(item.iconUrl)) {
            if (imageView.getImageResourceId() == 0) {
                imageView.setVisibility(GONE);
            } else {
                imageView.applySkin();
                imageView.setVisibility(VISIBLE);
            }
        } else if (TextUtils.isEmpty(item.iconUrl)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            // 加载左边图片
            ImageLoader.with(getContext())
                    .load(item.iconUrl)
                    .crossFade()
                    .diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL)
                    .into(imageView);
        }
        // 设置右边文字是否显示
        setTextOrHide(rightText, item.subtitle);
        // 设置右边图标是否显示
        moreIcon.setVisibility((TextUtils.isEmpty(item.subtitle)) ? GONE : VISIBLE);
    }
}
