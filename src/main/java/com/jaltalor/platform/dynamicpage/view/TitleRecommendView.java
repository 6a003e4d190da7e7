/*
 * Binds a RecommendCard into a title row with left text, a description, an age label, an
 * age-advice layout, and an action button with a more icon. Tapping the age label or the
 * age-advice layout sends a new ItemEntry keyed by the card's age suffix. Tapping the button or
 * the icon sends the card's own entry. findViews wires all four click targets, and bindItem stores
 * the card that onClick reads later.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.card.RecommendCard;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.skin.view.SkinImageView;

/**
 * 标题推荐：标题|说明 推荐icon
 */
public class TitleRecommendView extends BaseDynamicView implements ItemBinder<RecommendCard> {

    private RecommendCard item;

    private TextView leftText;
    private TextView descText;
    private TextView ageText;
    private SkinImageView leftIcon;
    private View rightButton;
    private View moreIcon;
    private View ageAdvLayout;

    public TitleRecommendView(final Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_title_recommend;
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        // Clicks read the card stored by the last bindItem.
        if (v == ageText || v == ageAdvLayout) {
            dispatchClick(v, new ItemEntry(3329, item.suffix, null));
        } else if (v == rightButton || v == moreIcon) {
            dispatchClick(v, item.getEntry());
        }
    }

    @Override
    protected void findViews() {
        leftText = (TextView) findViewById(R.id.tv_card_left);
        descText = (TextView) findViewById(R.id.tv_desc);
        ageText = (TextView) findViewById(R.id.tv_age);
        ageAdvLayout = findViewById(R.id.layout_age_adv);
        leftIcon = (SkinImageView) findViewById(R.id.iv_card_left);
        rightButton = findViewById(R.id.tv_card_right);
        rightButton.setOnClickListener(this);
        moreIcon = findViewById(R.id.iv_more_icon);
        moreIcon.setOnClickListener(this);
        ageText.setOnClickListener(this);
        ageAdvLayout.setOnClickListener(this);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void bindItem(int position, final RecommendCard item) {
        this.item = item;
        //是否使用图标
        leftIcon.setVisibility(leftIcon.getImageResourceId() == 0 ? GONE : VISIBLE);
        ageText.setVisibility(item.showAge ? VISIBLE : GONE);
        ageAdvLayout.setVisibility(item.showAgeAdv ? VISIBLE : GONE);
        //设置文本
        ageText.setText(item.suffix);
        // Empty text hides its view; a card from RecommendCard's constructor has a null
        // description until one is assigned, so descText stays hidden.
        setTextOrHide(leftText, item.leftText);
        setTextOrHide(descText, item.description);
        // Without an action, both the button and the more icon are GONE, so that click path cannot
        // be reached.
        rightButton.setVisibility(item.hasAction ? VISIBLE : GONE);
        moreIcon.setVisibility(item.hasAction ? VISIBLE : GONE);
    }
}
